/*
 * Moves a PaymentSendToHubList into and out of an Android Parcel through the Parceler runtime.
 * writeToParcel and CREATOR each start a fresh IdentityCollection and hand off to the static write
 * and read methods. These walk the fields in one fixed order: identity key, data list,
 * hasMoreData, dataTotal, success, error. List elements go through
 * PacJobPaymentSentToHubHistory$$Parcelable with the same identity map, so an object met twice is
 * written in full once and afterwards by key only. read must consume exactly what write produced,
 * so the two methods have to change together.
 */
package dev.ttx.api.model.customresponse;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("all")
public class PaymentSendToHubList$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.customresponse.PaymentSendToHubList>
{

  /**
   * The Android framework uses this to rebuild the wrapper. Each parcel gets its own identity map,
   * so keys never carry over between parcels.
   */
  public final static Parcelable.Creator<PaymentSendToHubList$$Parcelable> CREATOR = new Parcelable.Creator<PaymentSendToHubList$$Parcelable>() {

    @Override
    public PaymentSendToHubList$$Parcelable createFromParcel(Parcel parcel$$4) {
      return new PaymentSendToHubList$$Parcelable(PaymentSendToHubList$$Parcelable.read(parcel$$4, new IdentityCollection()));
    }

    @Override
    public PaymentSendToHubList$$Parcelable[] newArray(int size) {
      return new PaymentSendToHubList$$Parcelable[size];
    }

  };

  /**
   * The wrapped model, set by the constructor and handed back unchanged by getParcel.
   */
  private dev.ttx.api.model.customresponse.PaymentSendToHubList paymentSendToHubList$$0;

  public PaymentSendToHubList$$Parcelable(dev.ttx.api.model.customresponse.PaymentSendToHubList paymentSendToHubList$$2) {
    this.paymentSendToHubList$$0 = paymentSendToHubList$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$2, int flags) {
    PaymentSendToHubList$$Parcelable.write(paymentSendToHubList$$0, parcel$$2, flags, new IdentityCollection());
  }

  public static void write(dev.ttx.api.model.customresponse.PaymentSendToHubList paymentSendToHubList$$1, Parcel parcel$$3, int flags, IdentityCollection identityMap$$1) {
    // getKey yields -1 for an object not yet written to this parcel. Any other value means the
    // object was already written, so only its key is emitted.
    int identity$$1 = identityMap$$1 .getKey( paymentSendToHubList$$1 )  ;
if ( (identity$$1 != -1) ) {
  parcel$$3.writeInt(identity$$1);
} else {
  // put registers the object and returns its new key. The key is written ahead of the fields so
  // that read can register the instance before its children refer back to it.
  parcel$$3.writeInt(identityMap$$1 .put( paymentSendToHubList$$1 ));
  // The list length doubles as a null marker: -1 means null and 0 means an empty list. For
  // example, three entries write 3 followed by three records.
  if ( paymentSendToHubList$$1 .data ==  null) { 
parcel$$3.writeInt(-1);
} else { 
parcel$$3.writeInt( paymentSendToHubList$$1 .data .size() );
for (int i$$1= 0; i$$1 <  paymentSendToHubList$$1 .data .size(); i$$1++) { 
dev.ttx.api.model.PacJobPaymentSentToHubHistory$$Parcelable .write( paymentSendToHubList$$1 .data .get(i$$1), parcel$$3, flags, identityMap$$1) ;
} 
}
parcel$$3.writeInt( paymentSendToHubList$$1 .hasMoreData ? 1 : 0) ;
parcel$$3.writeLong( paymentSendToHubList$$1 .dataTotal );
// The Boolean success is written as a presence int (-1 for null, 1 for present) followed by 0 or
// 1. This lets null survive the round trip.
if ( paymentSendToHubList$$1 .success ==  null) { 
parcel$$3.writeInt(-1);
} else { 
parcel$$3.writeInt(1);
parcel$$3.writeInt( paymentSendToHubList$$1 .success  ? 1 : 0) ;
}
parcel$$3.writeString( paymentSendToHubList$$1 .error );
}  }

  @Override
  public dev.ttx.api.model.customresponse.PaymentSendToHubList getParcel() {
    return paymentSendToHubList$$0;
  }

  public static dev.ttx.api.model.customresponse.PaymentSendToHubList read(Parcel parcel$$5, IdentityCollection identityMap$$4) {
    int check$$5 = parcel$$5.readInt();
    int identity$$2 = check$$5;
// A key that is known but still only reserved belongs to an object whose fields are being read at
// this moment. That is a loop the library cannot resolve, so it throws.
if (identityMap$$4 .containsKey(check$$5) && identityMap$$4 .isReserved( check$$5 ) ) {
  throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory."); 
} else if (identityMap$$4 .containsKey(check$$5) ) { 
return (dev.ttx.api.model.customresponse.PaymentSendToHubList) identityMap$$4 .get( check$$5 ) ;
}dev.ttx.api.model.customresponse.PaymentSendToHubList paymentSendToHubList$$3;
// The reserved slot is filled with the empty instance before its fields are read, so nested
// records that point back to it receive this object.
int reservation$$3 = identityMap$$4 .reserve() ;
paymentSendToHubList$$3 = new dev.ttx.api.model.customresponse.PaymentSendToHubList() ;
identityMap$$4 .put(reservation$$3,  paymentSendToHubList$$3 );
int size$$1 = parcel$$5.readInt();
java.util.List<dev.ttx.api.model.PacJobPaymentSentToHubHistory> list$$1;
// Any negative size restores null; otherwise the list is presized and filled in the written order.
if ( (size$$1 < 0) ) { 
list$$1 =  null ;
} else { 
list$$1 = new java.util.ArrayList<dev.ttx.api.model.PacJobPaymentSentToHubHistory>(size$$1);
for (int i$$3= 0; i$$3 < size$$1; i$$3++) { 
dev.ttx.api.model.PacJobPaymentSentToHubHistory pacJobPaymentSentToHubHistory$$1 = null;
pacJobPaymentSentToHubHistory$$1  = dev.ttx.api.model.PacJobPaymentSentToHubHistory$$Parcelable .read(parcel$$5, identityMap$$4) ;
 list$$1 .add(pacJobPaymentSentToHubHistory$$1 ) ;
} 
} 
 paymentSendToHubList$$3 .data  =  list$$1 ;
 // Only 1 reads back as true; any other int becomes false.
 paymentSendToHubList$$3 .hasMoreData  = parcel$$5.readInt() == 1;
 paymentSendToHubList$$3 .dataTotal  = parcel$$5.readLong();
Boolean success$$2 = null;
int check$$6 = parcel$$5.readInt();
// Mirrors the presence marker from write: a negative value leaves success null.
if ( (check$$6 < 0) ) { 
success$$2  =  null ;
} else { 
boolean temp$$1 = parcel$$5.readInt() == 1;
success$$2 = temp$$1;
} 
 paymentSendToHubList$$3 .success  =  success$$2 ;
 paymentSendToHubList$$3 .error  = parcel$$5.readString();
// Stores the finished object under the key that was read first.
identityMap$$4 .put(identity$$2,  paymentSendToHubList$$3 );
return  paymentSendToHubList$$3 ;
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
