/*
 * Moves a PacJobOilTicket through an Android Parcel. It writes the ticket's fields in one fixed
 * order and reads them back in that order into a new PacJobOilTicket. The static write and read
 * share an IdentityCollection for one pass, so an instance met again in that pass is sent as its
 * key alone. writeToParcel and CREATOR.createFromParcel each open such a pass with an empty map.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PacJobOilTicket$$Parcelable implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJobOilTicket> {

  private dev.ttx.api.model.PacJobOilTicket pacJobOilTicket$$0;

  public PacJobOilTicket$$Parcelable(dev.ttx.api.model.PacJobOilTicket ticket) {
    pacJobOilTicket$$0 = ticket;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(pacJobOilTicket$$0, parcel, flags, new IdentityCollection());
  }

  public static void write(dev.ttx.api.model.PacJobOilTicket ticket, Parcel parcel, int flags, IdentityCollection identityMap) {
    // -1 means this ticket has not been written in the current pass.
    int identity = identityMap.getKey(ticket);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // put assigns the ticket a key; writing that key before the fields lets read tell a full
      // record from a back-reference.
      parcel.writeInt(identityMap.put(ticket));
      parcel.writeString(ticket.ticketNumber);
      // ticketLiter is a double and must be read with readDouble at the same position, or every
      // later field shifts.
      parcel.writeDouble(ticket.ticketLiter);
      parcel.writeString(ticket.ticketRemark);
      parcel.writeString(ticket.ticketZoneName);
      parcel.writeString(ticket.ticketTel);
      parcel.writeInt(ticket.ticketPacId);
      // Both signature dates are written as Serializable and cast back to Date on read.
      parcel.writeSerializable(ticket.ticketSignatureDriverDate);
      parcel.writeInt(ticket.ticketGasStationId);
      parcel.writeString(ticket.ticketZoneLatLng);
      parcel.writeInt(ticket.ticketStatus);
      parcel.writeString(ticket.ticketDetail);
      parcel.writeSerializable(ticket.ticketSignatureIssuerDate);
      parcel.writeInt(ticket.ticketId);
      parcel.writeString(ticket.ticketName);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public dev.ttx.api.model.PacJobOilTicket getParcel() {
    return pacJobOilTicket$$0;
  }

  public static dev.ttx.api.model.PacJobOilTicket read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      // A reserved key means the ticket with that key is still being filled, so the read stops
      // with an exception rather than return a half-built object.
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (dev.ttx.api.model.PacJobOilTicket) identityMap.get(identity);
    }
    int key = identityMap.reserve();
    dev.ttx.api.model.PacJobOilTicket ticket = new dev.ttx.api.model.PacJobOilTicket();
    // The empty ticket is stored under its reserved key before its fields are read.
    identityMap.put(key, ticket);
    ticket.ticketNumber = parcel.readString();
    ticket.ticketLiter = parcel.readDouble();
    ticket.ticketRemark = parcel.readString();
    ticket.ticketZoneName = parcel.readString();
    ticket.ticketTel = parcel.readString();
    ticket.ticketPacId = parcel.readInt();
    ticket.ticketSignatureDriverDate = (java.util.Date) parcel.readSerializable();
    ticket.ticketGasStationId = parcel.readInt();
    ticket.ticketZoneLatLng = parcel.readString();
    ticket.ticketStatus = parcel.readInt();
    ticket.ticketDetail = parcel.readString();
    ticket.ticketSignatureIssuerDate = (java.util.Date) parcel.readSerializable();
    ticket.ticketId = parcel.readInt();
    ticket.ticketName = parcel.readString();
    // Registers the finished ticket under the key taken from the parcel.
    identityMap.put(identity, ticket);
    return ticket;
  }

  public static final Parcelable.Creator<PacJobOilTicket$$Parcelable> CREATOR = new Parcelable.Creator<PacJobOilTicket$$Parcelable>() {
    @Override
    public PacJobOilTicket$$Parcelable createFromParcel(Parcel parcel) {
      return new PacJobOilTicket$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public PacJobOilTicket$$Parcelable[] newArray(int size) {
      // Parcelable.Creator needs this to make typed arrays; the elements start out null.
      return new PacJobOilTicket$$Parcelable[size];
    }
  };
}
