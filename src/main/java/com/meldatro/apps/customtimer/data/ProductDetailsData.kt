/*
 * Carries one purchasable product's details between JSON, via Jackson, and Android Parcels.
 * Jackson ignores unknown keys and omits null fields on output. The one-time offer details stay an
 * untyped map of keys to values, so callers must know which keys and value types to expect.
 * Parceling writes the five strings and then the map, and the Parcel constructor reads them back
 * in that same order.
 */
package com.meldatro.apps.customtimer.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class ProductDetailsData() : Parcelable {

    @JsonProperty("oneTimePurchaseOfferDetails")
    var oneTimePurchaseOfferDetails : HashMap<String, Any> = hashMapOf()
    @JsonProperty("name")
    var name : String? = ""
    @JsonProperty("productId")
    var productId : String? = ""
    @JsonProperty("productType")
    var productType : String? = ""
    @JsonProperty("title")
    var title : String? = ""
    @JsonProperty("description")
    var description : String? = ""

    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        productId = parcel.readString()
        productType = parcel.readString()
        title = parcel.readString()
        description = parcel.readString()
        // This is read last because writeToParcel writes the map last. The class loader passed to
        // readHashMap is the one used to read the map's values.
        oneTimePurchaseOfferDetails = parcel.readHashMap(Any::class.java.classLoader) as HashMap<String, Any>
    }

    override fun toString(): String {
        return "ProductDetailsData(name=$name, productId=$productId, productType=$productType, title=$title, description=$description, oneTimePurchaseOfferDetails=$oneTimePurchaseOfferDetails)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(productId)
        parcel.writeString(productType)
        parcel.writeString(title)
        parcel.writeString(description)
        // The map goes through writeMap, so its values must be types that a Parcel can write.
        parcel.writeMap(oneTimePurchaseOfferDetails)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProductDetailsData> {

        override fun createFromParcel(parcel: Parcel): ProductDetailsData {
            return ProductDetailsData(parcel)
        }

        override fun newArray(size: Int): Array<ProductDetailsData?> {
            return arrayOfNulls(size)
        }
    }
}
