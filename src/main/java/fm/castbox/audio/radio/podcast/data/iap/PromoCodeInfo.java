/*
 * Carries a promo-code record: product and promo product identifiers, payment types, URIs, the
 * code itself and a nested Actions object. Gson fills it from the annotated names, or it is
 * rebuilt from a Parcel. The nine strings travel through a Parcel as plain strings and the Actions
 * object through Java serialization. The constructor and writeToParcel must therefore read and
 * write the ten values in the same order, or each value lands in the wrong field.
 */
package fm.castbox.audio.radio.podcast.data.iap;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PromoCodeInfo implements Parcelable {

    @com.google.gson.annotations.SerializedName("package_name")
    public String packageName;
    @com.google.gson.annotations.SerializedName("internal_product_id")
    public String internalProductId;
    @com.google.gson.annotations.SerializedName("product_id")
    public String productId;
    @com.google.gson.annotations.SerializedName("payment_type")
    public String paymentType;
    @com.google.gson.annotations.SerializedName("promo_product_id")
    public String promoProductId;
    @com.google.gson.annotations.SerializedName("promo_payment_type")
    public String promoPaymentType;
    @com.google.gson.annotations.SerializedName("product_uri")
    public String productUri;
    @com.google.gson.annotations.SerializedName("promo_code")
    public String promoCode;
    @com.google.gson.annotations.SerializedName("uri")
    public String uri;
    @com.google.gson.annotations.SerializedName("actions")
    public Actions actions;

    /**
     * Mirrors writeToParcel: it reads the nine strings in declaration order, then reads actions
     * through readSerializable and casts it back to Actions.
     */
    protected PromoCodeInfo(Parcel in) {
        packageName = in.readString();
        internalProductId = in.readString();
        productId = in.readString();
        paymentType = in.readString();
        promoProductId = in.readString();
        promoPaymentType = in.readString();
        productUri = in.readString();
        promoCode = in.readString();
        uri = in.readString();
        actions = (Actions)in.readSerializable();
    }

    public static final Creator<PromoCodeInfo> CREATOR = new Creator<PromoCodeInfo>() {
        @Override
        public PromoCodeInfo createFromParcel(Parcel in) {
            return new PromoCodeInfo(in);
        }

        @Override
        public PromoCodeInfo[] newArray(int size) {
            return new PromoCodeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(internalProductId);
        dest.writeString(productId);
        dest.writeString(paymentType);
        dest.writeString(promoProductId);
        dest.writeString(promoPaymentType);
        dest.writeString(productUri);
        dest.writeString(promoCode);
        dest.writeString(uri);
        // Written last, so its position matches the final readSerializable call in the Parcel
        // constructor.
        dest.writeSerializable(actions);
    }

    /**
     * An inner, non-static class holding the view entry of the JSON actions object, serializable
     * so it can ride in the Parcel.
     */
    public class Actions implements Serializable {
        @com.google.gson.annotations.SerializedName("view")
        public String view;
    }
}
