/*
 * Holds one in-app purchase record. It is built from a Google Play Billing Purchase through
 * fromBillingPurchase, or rebuilt from a Parcel. It can then be used as a Gson-annotated object, a
 * string-keyed map or a readable string. The Parcel constructor and writeToParcel must keep the
 * same field order, because Parcel values carry no names. The fields are package-private, so code
 * in the same package may read and set them directly.
 */
package fm.castbox.audio.radio.podcast.data.iap;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.billingclient.api.Purchase;

import java.util.HashMap;

public class CastBoxPurchase implements Parcelable {

    @com.google.gson.annotations.SerializedName("order_id")
    String orderId;
    @com.google.gson.annotations.SerializedName("package_name")
    String packageName;
    @com.google.gson.annotations.SerializedName("product_id")
    String productId;
    @com.google.gson.annotations.SerializedName("purchase_time")
    long purchaseTime;
    @com.google.gson.annotations.SerializedName("payment_state")
    int purchaseState;
    @com.google.gson.annotations.SerializedName("auto_renewing")
    boolean autoRenewing;
    @com.google.gson.annotations.SerializedName("payment_token")
    String purchaseToken;

    /**
     * Private, so that outside this class instances come only from fromBillingPurchase or the
     * Parcel creator.
     */
    private CastBoxPurchase() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. autoRenewing comes back from a
     * single byte, where any non-zero value means true.
     */
    protected CastBoxPurchase(Parcel in) {
        orderId = in.readString();
        packageName = in.readString();
        productId = in.readString();
        purchaseTime = in.readLong();
        purchaseState = in.readInt();
        autoRenewing = in.readByte() != 0;
        purchaseToken = in.readString();
    }

    public static final Creator<CastBoxPurchase> CREATOR = new Creator<CastBoxPurchase>() {
        @Override
        public CastBoxPurchase createFromParcel(Parcel in) {
            return new CastBoxPurchase(in);
        }

        @Override
        public CastBoxPurchase[] newArray(int size) {
            return new CastBoxPurchase[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(packageName);
        dest.writeString(productId);
        dest.writeLong(purchaseTime);
        dest.writeInt(purchaseState);
        dest.writeByte((byte) (autoRenewing ? 1 : 0));
        dest.writeString(purchaseToken);
    }

    /**
     * Builds a fresh map with seven entries on each call. purchaseTime, purchaseState and
     * autoRenewing are boxed into Long, Integer and Boolean. The state entry uses the key
     * purchase_state, not the payment_state name used for Gson.
     */
    public final HashMap<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("order_id", orderId);
        map.put("package_name", packageName);
        map.put("product_id", productId);
        map.put("purchase_time", purchaseTime);
        map.put("purchase_state", purchaseState);
        map.put("auto_renewing", autoRenewing);
        map.put("payment_token", purchaseToken);
        return map;
    }

    /**
     * Copies the order id, package name, SKU (as productId), purchase time, auto-renew flag and
     * token from the billing purchase. purchaseState is set to 0 here rather than read from the
     * purchase.
     */
    public static CastBoxPurchase fromBillingPurchase(Purchase purchase) {
        CastBoxPurchase purchaseCastBox = new CastBoxPurchase();
        purchaseCastBox.orderId = purchase.getOrderId();
        purchaseCastBox.packageName = purchase.getPackageName();
        purchaseCastBox.productId = purchase.getSku();
        purchaseCastBox.purchaseTime = purchase.getPurchaseTime();
        purchaseCastBox.purchaseState = 0;
        purchaseCastBox.autoRenewing = purchase.isAutoRenewing();
        purchaseCastBox.purchaseToken = purchase.getPurchaseToken();
        return purchaseCastBox;
    }

    @Override
    public String toString() {
        return "CastBoxPurchase{"
                + "orderId='" + orderId + '\''
                + ", packageName='" + packageName + '\''
                + ", productId='" + productId + '\''
                + ", purchaseTime=" + purchaseTime
                + ", purchaseState=" + purchaseState
                + ", autoRenewing=" + autoRenewing
                + ", purchaseToken='" + purchaseToken + '\''
                + '}';
    }
}
