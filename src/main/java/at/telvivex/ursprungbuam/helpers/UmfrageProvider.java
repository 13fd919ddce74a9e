/*
 * Lazily created singleton that reads and writes survey questions through a DynamoDB mapper.
 * Constructing it installs a default IdentityManager built from the app's AWS configuration; the
 * mapper is built on first use from that manager's credentials provider and reused afterwards.
 * getQuestion scans the whole table and returns the entry with the highest numeric question id,
 * and persistQuestion saves an item through the same mapper.
 */
package at.telvivex.ursprungbuam.helpers;

import android.content.Context;
import android.util.Log;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.auth.core.IdentityManager;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.PaginatedList;
import com.amazonaws.models.nosql.FragenUbuamWoasmoaschtduDO;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;

public class UmfrageProvider {

    private final Context context;
    private final AWSConfiguration awsConfiguration;
    private AmazonDynamoDBClient dbClient = null;
    private DynamoDBMapper dbMapper = null;
    private static final String LOGTAG = UmfrageProvider.class.getSimpleName();

    /**
     * The context passed on the first getInstance call is kept for the singleton's lifetime; later
     * calls ignore their argument.
     */
    private static UmfrageProvider instance = null;

    private UmfrageProvider(Context context) {
        this.context = context;
        awsConfiguration = new AWSConfiguration(context);
        // Replaces the process-wide default identity manager, which getIdentityManager reads back
        // when the mapper is built.
        IdentityManager.setDefaultIdentityManager(new IdentityManager(context, awsConfiguration));
    }

    public FragenUbuamWoasmoaschtduDO getQuestion() {
        FragenUbuamWoasmoaschtduDO question = null;
        // An empty scan expression has no filter, so every item is read; the paginated list loads
        // further pages as the loop goes on.
        PaginatedList<FragenUbuamWoasmoaschtduDO> questionList = getDynamoDBMapper().scan(FragenUbuamWoasmoaschtduDO.class, new DynamoDBScanExpression());

        if(questionList != null) {

            Log.i(LOGTAG, "Hier ist was");
            // Keep the question with the highest id
            for (FragenUbuamWoasmoaschtduDO q :
                    questionList) {
                Log.i(LOGTAG, q.toString());

                // Ids are strings compared as doubles, so "10" beats "9"; an id that does not
                // parse throws out of this method, and an empty table returns null.
                if((question == null) || (Double.parseDouble(q.getQuestionId()) > Double.parseDouble(question.getQuestionId()))) {
                    question = q;
                }
            }

        } else {
            Log.e(LOGTAG, "Fragenliste wurde null");
        }

        return question;
    }

    public void persistQuestion(final FragenUbuamWoasmoaschtduDO umfrage) {
        getDynamoDBMapper().save(umfrage);
    }

    public DynamoDBMapper getDynamoDBMapper() {
        // Built once; the credentials provider is read only at this moment, and the client and
        // mapper are then reused for every scan and save.
        if (dbMapper == null) {
            AWSCredentialsProvider credentialsProvider = getIdentityManager().getCredentialsProvider();

            dbClient = new AmazonDynamoDBClient(credentialsProvider);

            dbMapper = DynamoDBMapper.builder()
                    .awsConfiguration(awsConfiguration)
                    .dynamoDBClient(dbClient)
                    .build();
        }

        return dbMapper;
    }

    public static UmfrageProvider getInstance(Context context) {
        if (instance == null) {
            instance = new UmfrageProvider(context);
        }
        return instance;
    }

    public IdentityManager getIdentityManager() {
        return IdentityManager.getDefaultIdentityManager();
    }

}
