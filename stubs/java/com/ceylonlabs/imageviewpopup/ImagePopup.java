// Stand-in for com.ceylonlabs.imageviewpopup.ImagePopup (not served): the app only declares a field
// of this type and calls no member.
package com.ceylonlabs.imageviewpopup;

public class ImagePopup {
}
