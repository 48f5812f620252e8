/*
 * Moves a ResultUploadPacJobTripSignature into and out of an Android Parcel through the Parceler
 * runtime. writeToParcel and CREATOR start a fresh IdentityCollection and call the static write
 * and read methods. These handle the identity key, then the nested trip through
 * PacJobTrip$$Parcelable, then requireMileage, requireMileageType, dataTotal, success and error,
 * in that order. read must follow write field by field, because the parcel carries no field names.
 */
package dev.ttx.api.model.customresponse;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("all")
public class ResultUploadPacJobTripSignature$$Parcelable
    implements Parcelable, ParcelWrapper<dev.ttx.api.model.customresponse.ResultUploadPacJobTripSignature>
{

  /**
   * Used by the framework to rebuild the wrapper. Each call reads with a new identity map.
   */
  public final static Parcelable.Creator<ResultUploadPacJobTripSignature$$Parcelable> CREATOR = new Parcelable.Creator<ResultUploadPacJobTripSignature$$Parcelable>() {

    @Override
    public ResultUploadPacJobTripSignature$$Parcelable createFromParcel(Parcel parcel$$4) {
      return new ResultUploadPacJobTripSignature$$Parcelable(ResultUploadPacJobTripSignature$$Parcelable.read(parcel$$4, new IdentityCollection()));
    }

    @Override
    public ResultUploadPacJobTripSignature$$Parcelable[] newArray(int size) {
      return new ResultUploadPacJobTripSignature$$Parcelable[size];
    }

  };

  /**
   * The wrapped model that getParcel returns.
   */
  private dev.ttx.api.model.customresponse.ResultUploadPacJobTripSignature resultUploadPacJobTripSignature$$0;

  public ResultUploadPacJobTripSignature$$Parcelable(dev.ttx.api.model.customresponse.ResultUploadPacJobTripSignature resultUploadPacJobTripSignature$$2) {
    this.resultUploadPacJobTripSignature$$0 = resultUploadPacJobTripSignature$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$2, int flags) {
    ResultUploadPacJobTripSignature$$Parcelable.write(resultUploadPacJobTripSignature$$0, parcel$$2, flags, new IdentityCollection());
  }

  public static void write(dev.ttx.api.model.customresponse.ResultUploadPacJobTripSignature resultUploadPacJobTripSignature$$1, Parcel parcel$$3, int flags, IdentityCollection identityMap$$1) {
    // -1 from getKey marks an object not yet written in this parcel; any other key means only that
    // key is written.
    int identity$$1 = identityMap$$1 .getKey( resultUploadPacJobTripSignature$$1 )  ;
if ( (identity$$1 != -1) ) {
  parcel$$3.writeInt(identity$$1);
} else {
  // The new key goes first so that read can register the instance before it reads the nested trip.
  parcel$$3.writeInt(identityMap$$1 .put( resultUploadPacJobTripSignature$$1 ));
  // The nested trip shares the identity map, and its data sits between this object's key and
  // requireMileage.
  dev.ttx.api.model.PacJobTrip$$Parcelable .write( resultUploadPacJobTripSignature$$1 .pacJobTrip, parcel$$3, flags, identityMap$$1) ;
// The primitive boolean is stored as 1 or 0.
parcel$$3.writeInt( resultUploadPacJobTripSignature$$1 .requireMileage ? 1 : 0) ;
parcel$$3.writeString( resultUploadPacJobTripSignature$$1 .requireMileageType );
parcel$$3.writeLong( resultUploadPacJobTripSignature$$1 .dataTotal );
// success may be null, so it is written as a marker (-1 for null, 1 for present) followed by the
// value.
if ( resultUploadPacJobTripSignature$$1 .success ==  null) { 
parcel$$3.writeInt(-1);
} else { 
parcel$$3.writeInt(1);
parcel$$3.writeInt( resultUploadPacJobTripSignature$$1 .success  ? 1 : 0) ;
}
parcel$$3.writeString( resultUploadPacJobTripSignature$$1 .error );
}  }

  @Override
  public dev.ttx.api.model.customresponse.ResultUploadPacJobTripSignature getParcel() {
    return resultUploadPacJobTripSignature$$0;
  }

  public static dev.ttx.api.model.customresponse.ResultUploadPacJobTripSignature read(Parcel parcel$$5, IdentityCollection identityMap$$4) {
    int check$$5 = parcel$$5.readInt();
    int identity$$2 = check$$5;
// A reserved but unfinished key means the object would contain itself while it is still being
// read, so reading stops with an exception.
if (identityMap$$4 .containsKey(check$$5) && identityMap$$4 .isReserved( check$$5 ) ) {
  throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory."); 
} else if (identityMap$$4 .containsKey(check$$5) ) { 
// A key that was already read returns the same instance, keeping shared references shared.
return (dev.ttx.api.model.customresponse.ResultUploadPacJobTripSignature) identityMap$$4 .get( check$$5 ) ;
}dev.ttx.api.model.customresponse.ResultUploadPacJobTripSignature resultUploadPacJobTripSignature$$3;
// The empty instance is registered before the trip is read, so a trip that refers back to it
// resolves to this object.
int reservation$$3 = identityMap$$4 .reserve() ;
resultUploadPacJobTripSignature$$3 = new dev.ttx.api.model.customresponse.ResultUploadPacJobTripSignature() ;
identityMap$$4 .put(reservation$$3,  resultUploadPacJobTripSignature$$3 );
 resultUploadPacJobTripSignature$$3 .pacJobTrip  = dev.ttx.api.model.PacJobTrip$$Parcelable .read(parcel$$5, identityMap$$4) ;
 // Any int other than 1 becomes false.
 resultUploadPacJobTripSignature$$3 .requireMileage  = parcel$$5.readInt() == 1;
 resultUploadPacJobTripSignature$$3 .requireMileageType  = parcel$$5.readString();
 resultUploadPacJobTripSignature$$3 .dataTotal  = parcel$$5.readLong();
Boolean success$$2 = null;
int check$$6 = parcel$$5.readInt();
// A negative marker leaves success null; otherwise the next int holds the value.
if ( (check$$6 < 0) ) { 
success$$2  =  null ;
} else { 
boolean temp$$1 = parcel$$5.readInt() == 1;
success$$2 = temp$$1;
} 
 resultUploadPacJobTripSignature$$3 .success  =  success$$2 ;
 resultUploadPacJobTripSignature$$3 .error  = parcel$$5.readString();
// Stores the completed object under the key read at the start.
identityMap$$4 .put(identity$$2,  resultUploadPacJobTripSignature$$3 );
return  resultUploadPacJobTripSignature$$3 ;
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
