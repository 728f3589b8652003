/*
 * Wraps the list of strings that Gson reads from the JSON payment_token array.
 */
package fm.castbox.audio.radio.podcast.data.iap;

import java.io.Serializable;
import java.util.List;

public class PurchaseList implements Serializable {

    @com.google.gson.annotations.SerializedName("payment_token")
    public List<String> list;
}
