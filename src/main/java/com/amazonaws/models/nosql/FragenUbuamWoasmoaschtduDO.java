/*
 * Maps one item of a DynamoDB table to a plain Java object for the DynamoDB mapper of the AWS
 * mobile SDK. Each stored attribute is a String held in a private field. Each field has a getter
 * that carries the attribute name and a matching setter. The mapper reads the getter annotations
 * to learn which attributes to load and save. To rebuild an object from an item, it uses the
 * implicit no-argument constructor and then the setters.
 */
package com.amazonaws.models.nosql;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

/**
 * The table name is fixed here, so every load, save and query made with this class goes to this
 * one table.
 */
@DynamoDBTable(tableName = "ursprungbuamandroid-mobilehub-257759240-fragen_ubuam_woasmoaschtdu")

public class FragenUbuamWoasmoaschtduDO {
    /**
     * Hash key of the item. It must be set before a save or a load by key, and two objects with
     * the same value refer to the same stored item.
     */
    private String _questionId;
    /**
     * Answer and value fields are numbered 1 to 6. All are optional String attributes with no
     * checks on their content.
     */
    private String _answer1;
    private String _answer2;
    private String _answer3;
    private String _answer4;
    private String _answer5;
    private String _answer6;
    private String _title;
    private String _value1;
    private String _value2;
    private String _value3;
    private String _value4;
    private String _value5;
    private String _value6;

    /**
     * Marking the getter as hash key tells the mapper which attribute identifies the item. The
     * extra DynamoDBAttribute only fixes the stored name as questionId.
     */
    @DynamoDBHashKey(attributeName = "questionId")
    @DynamoDBAttribute(attributeName = "questionId")
    public String getQuestionId() {
        return _questionId;
    }

    public void setQuestionId(final String _questionId) {
        this._questionId = _questionId;
    }
    /**
     * Each getter's annotation names its stored attribute, and the mapper finds the setter by the
     * matching property name, so renaming one method without its partner breaks that attribute's
     * mapping.
     */
    @DynamoDBAttribute(attributeName = "answer1")
    public String getAnswer1() {
        return _answer1;
    }

    public void setAnswer1(final String _answer1) {
        this._answer1 = _answer1;
    }
    @DynamoDBAttribute(attributeName = "answer2")
    public String getAnswer2() {
        return _answer2;
    }

    public void setAnswer2(final String _answer2) {
        this._answer2 = _answer2;
    }
    @DynamoDBAttribute(attributeName = "answer3")
    public String getAnswer3() {
        return _answer3;
    }

    public void setAnswer3(final String _answer3) {
        this._answer3 = _answer3;
    }
    @DynamoDBAttribute(attributeName = "answer4")
    public String getAnswer4() {
        return _answer4;
    }

    public void setAnswer4(final String _answer4) {
        this._answer4 = _answer4;
    }
    @DynamoDBAttribute(attributeName = "answer5")
    public String getAnswer5() {
        return _answer5;
    }

    public void setAnswer5(final String _answer5) {
        this._answer5 = _answer5;
    }
    @DynamoDBAttribute(attributeName = "answer6")
    public String getAnswer6() {
        return _answer6;
    }

    public void setAnswer6(final String _answer6) {
        this._answer6 = _answer6;
    }
    @DynamoDBAttribute(attributeName = "title")
    public String getTitle() {
        return _title;
    }

    public void setTitle(final String _title) {
        this._title = _title;
    }
    @DynamoDBAttribute(attributeName = "value1")
    public String getValue1() {
        return _value1;
    }

    public void setValue1(final String _value1) {
        this._value1 = _value1;
    }
    @DynamoDBAttribute(attributeName = "value2")
    public String getValue2() {
        return _value2;
    }

    public void setValue2(final String _value2) {
        this._value2 = _value2;
    }
    @DynamoDBAttribute(attributeName = "value3")
    public String getValue3() {
        return _value3;
    }

    public void setValue3(final String _value3) {
        this._value3 = _value3;
    }
    @DynamoDBAttribute(attributeName = "value4")
    public String getValue4() {
        return _value4;
    }

    public void setValue4(final String _value4) {
        this._value4 = _value4;
    }
    @DynamoDBAttribute(attributeName = "value5")
    public String getValue5() {
        return _value5;
    }

    public void setValue5(final String _value5) {
        this._value5 = _value5;
    }
    @DynamoDBAttribute(attributeName = "value6")
    public String getValue6() {
        return _value6;
    }

    public void setValue6(final String _value6) {
        this._value6 = _value6;
    }

}
