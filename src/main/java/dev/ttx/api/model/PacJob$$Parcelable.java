/*
 * Converts a PacJob to and from an Android Parcel for the Parceler library. The wrapper holds one
 * job: writeToParcel hands it to the static write, and CREATOR hands incoming parcels to the
 * static read. write and read walk the same fixed sequence of fields, and pass each nested object
 * or list element to its own $$Parcelable class with the shared IdentityCollection, so the two
 * methods must always change together. Each job record starts with an integer key; an instance
 * already seen in the current pass is written as that key alone and read back as the same object.
 * Lists carry a size prefix, with -1 for null.
 */
package dev.ttx.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Implements Parcelable for the platform and ParcelWrapper so that Parceler callers can get the
 * plain PacJob back through getParcel.
 */
public class PacJob$$Parcelable implements Parcelable, ParcelWrapper<dev.ttx.api.model.PacJob> {

  /**
   * The wrapped job, set only by the constructor and serialized by writeToParcel.
   */
  private dev.ttx.api.model.PacJob pacJob;

  /**
   * Used both by callers that wrap a job for sending and by CREATOR once read has rebuilt one.
   */
  public PacJob$$Parcelable(dev.ttx.api.model.PacJob job) {
    pacJob = job;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // Each call gets a fresh IdentityCollection, so shared instances are detected only within this
    // one write, and two separate writes of the same job each emit the full record.
    write(pacJob, parcel, flags, new IdentityCollection());
  }

  /**
   * Appends one job at the parcel's current position. The first time an instance is seen in this
   * pass, it gets a new key and then every field in the order read expects; a repeat instance
   * costs a single int. Nested writers receive the same identityMap and flags, so an object shared
   * between this job and its children is also written only once.
   */
  public static void write(dev.ttx.api.model.PacJob job, Parcel parcel, int flags, IdentityCollection identityMap) {
    // A result other than -1 means this instance was already written in this pass and only its key
    // is needed.
    int identity = identityMap.getKey(job);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // The job is registered before any field is written. If a nested child refers back to this
      // same job through this method, that child then writes only the key instead of recursing
      // again.
      parcel.writeInt(identityMap.put(job));
      parcel.writeInt(job.hubId);
      // Dates go through writeSerializable, and read casts them back to java.util.Date.
      parcel.writeSerializable(job.objectLastTime);
      parcel.writeInt(job.zipCode);
      parcel.writeInt(job.pacJobType);
      // Null is written as size -1 so that read can restore null rather than an empty list. An
      // empty list writes 0 and comes back as an empty ArrayList. For example, two oil tickets
      // write 2 followed by two ticket records.
      if (job.pacjobOilTicketList == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(job.pacjobOilTicketList.size());
        for (dev.ttx.api.model.PacJobOilTicket ticket : job.pacjobOilTicketList) {
          PacJobOilTicket$$Parcelable.write(ticket, parcel, flags, identityMap);
        }
      }
      parcel.writeInt(job.remarkConfirm);
      parcel.writeString(job.workTypeName);
      parcel.writeString(job.jobModeName);
      parcel.writeString(job.objectLastPosition);
      parcel.writeString(job.contactTel);
      parcel.writeString(job.productName);
      parcel.writeString(job.jobModeConditionName);
      parcel.writeString(job.licensePlate);
      parcel.writeSerializable(job.pacjobAddDate);
      parcel.writeString(job.objectIMEI);
      parcel.writeString(job.customerEmail);
      parcel.writeInt(job.pacId);
      parcel.writeInt(job.pacjobRejectAndReturnToSender);
      parcel.writeDouble(job.wage);
      parcel.writeString(job.objectDriverName);
      parcel.writeString(job.batchNo);
      parcel.writeString(job.orderNo);
      parcel.writeDouble(job.expressWay);
      parcel.writeInt(job.receivedId);
      parcel.writeInt(job.ownerBusinessType);
      parcel.writeString(job.contactName);
      parcel.writeInt(job.isReceived);
      parcel.writeDouble(job.weight);
      parcel.writeString(job.workName);
      parcel.writeString(job.customerName);
      parcel.writeInt(job.jobModeCondition);
      parcel.writeSerializable(job.signatureDriverDate);
      parcel.writeInt(job.checkoutLog);
      // Single nested objects get no size prefix here, and any null handling for them is left to
      // their own write method.
      PacJobPayment$$Parcelable.write(job.pacJobPayment, parcel, flags, identityMap);
      parcel.writeString(job.driverName);
      parcel.writeString(job.goodDescription);
      parcel.writeSerializable(job.orderDate);
      parcel.writeString(job.customerFax);
      parcel.writeInt(job.status);
      parcel.writeString(job.signatureReceiverName);
      parcel.writeInt(job.vendorType);
      if (job.pacjobOptionList == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(job.pacjobOptionList.size());
        for (dev.ttx.api.model.PacJobOption option : job.pacjobOptionList) {
          PacJobOption$$Parcelable.write(option, parcel, flags, identityMap);
        }
      }
      if (job.pacjobZone == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(job.pacjobZone.size());
        for (dev.ttx.api.model.PacJobZone zone : job.pacjobZone) {
          PacJobZone$$Parcelable.write(zone, parcel, flags, identityMap);
        }
      }
      VehicleLastAddress$$Parcelable.write(job.vehicleLastAddress, parcel, flags, identityMap);
      parcel.writeInt(job.jobMode);
      parcel.writeString(job.licensePlateTrailer);
      parcel.writeString(job.remark);
      parcel.writeString(job.pacjobAddBy);
      parcel.writeDouble(job.driverEarningsEstimate);
      parcel.writeString(job.vendorInv);
      if (job.pacjobOptionValueList == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(job.pacjobOptionValueList.size());
        for (dev.ttx.api.model.PacJobOptionValue optionValue : job.pacjobOptionValueList) {
          PacJobOptionValue$$Parcelable.write(optionValue, parcel, flags, identityMap);
        }
      }
      if (job.pacjobDirection == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(job.pacjobDirection.size());
        for (dev.ttx.api.model.PacJobDirection direction : job.pacjobDirection) {
          PacJobDirection$$Parcelable.write(direction, parcel, flags, identityMap);
        }
      }
      parcel.writeString(job.pieces);
      parcel.writeString(job.carType);
      parcel.writeString(job.ownerName);
      if (job.pacjobProductList == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(job.pacjobProductList.size());
        for (dev.ttx.api.model.PacJobProduct product : job.pacjobProductList) {
          PacJobProduct$$Parcelable.write(product, parcel, flags, identityMap);
        }
      }
      parcel.writeString(job.shipmentNo);
      parcel.writeInt(job.customerId);
      parcel.writeString(job.transportOrderNo);
      parcel.writeString(job.customerSendDocs);
      parcel.writeString(job.addressReceived);
      parcel.writeString(job.company);
      parcel.writeSerializable(job.signatureSenderDate);
      parcel.writeSerializable(job.signatureReceiverDate);
      parcel.writeString(job.dimension);
      parcel.writeInt(job.objectId);
      parcel.writeString(job.owner);
      parcel.writeDouble(job.policeCharge);
      parcel.writeDouble(job.jobPrice);
      parcel.writeDouble(job.dropPointPrice);
      PacJobCustomer$$Parcelable.write(job.pacjobCustomer, parcel, flags, identityMap);
      if (job.pacJobRejectRemarkValueList == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(job.pacJobRejectRemarkValueList.size());
        for (dev.ttx.api.model.PacJobRejectRemarkValue rejectRemarkValue : job.pacJobRejectRemarkValueList) {
          PacJobRejectRemarkValue$$Parcelable.write(rejectRemarkValue, parcel, flags, identityMap);
        }
      }
      if (job.pacjobAttach == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(job.pacjobAttach.size());
        for (dev.ttx.api.model.PacJobAttach attach : job.pacjobAttach) {
          PacJobAttach$$Parcelable.write(attach, parcel, flags, identityMap);
        }
      }
      parcel.writeInt(job.isOnLineHaul);
      parcel.writeString(job.objectName);
      parcel.writeString(job.mileageCheckOut);
      parcel.writeString(job.addressDelivery);
      parcel.writeString(job.username);
      // assign is the last value in a job record, and any value appended after it must also be
      // read after job.assign in read.
      parcel.writeString(job.assign);
    }
  }

  @Override
  public int describeContents() {
    // 0 declares that the parcel has no special contents such as file descriptors.
    return 0;
  }

  @Override
  public dev.ttx.api.model.PacJob getParcel() {
    // After createFromParcel this is the instance that read rebuilt.
    return pacJob;
  }

  /**
   * Android looks up this public static CREATOR field to rebuild the wrapper from a parcel.
   */
  public static final Parcelable.Creator<PacJob$$Parcelable> CREATOR = new Parcelable.Creator<PacJob$$Parcelable>() {
    @Override
    public PacJob$$Parcelable createFromParcel(Parcel parcel) {
      // A fresh IdentityCollection per parcel mirrors writeToParcel, so the keys seen here come
      // from that single write.
      return new PacJob$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public PacJob$$Parcelable[] newArray(int size) {
      return new PacJob$$Parcelable[size];
    }
  };

  /**
   * Rebuilds a job from the parcel's current position by consuming exactly the sequence that write
   * produced. The leading key either names a job already rebuilt in this pass, which is returned
   * as the same instance, or starts a new record whose fields follow.
   */
  public static dev.ttx.api.model.PacJob read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      // A key that is reserved but not yet filled means an object is still being constructed in
      // this pass; the library treats this as an instance loop and stops with
      // ParcelerRuntimeException.
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (dev.ttx.api.model.PacJob)identityMap.get(identity);
    }
    // The empty job is stored under a newly reserved key before any field is read, so the instance
    // is already registered while its nested members are being read.
    int reservation = identityMap.reserve();
    dev.ttx.api.model.PacJob job = new dev.ttx.api.model.PacJob();
    identityMap.put(reservation, job);
    job.hubId = parcel.readInt();
    job.objectLastTime = (java.util.Date)parcel.readSerializable();
    job.zipCode = parcel.readInt();
    job.pacJobType = parcel.readInt();
    // A negative size restores a null list. Otherwise the list is rebuilt as an ArrayList of
    // exactly that many elements, whatever List type the job held before it was written.
    int oilTicketSize = parcel.readInt();
    if (oilTicketSize < 0) {
      job.pacjobOilTicketList = null;
    } else {
      java.util.ArrayList<dev.ttx.api.model.PacJobOilTicket> oilTickets = new java.util.ArrayList<>(oilTicketSize);
      for (int i = 0; i < oilTicketSize; i++) {
        
        // Each element reads its own leading key first, so an element shared with an earlier part
        // of this parcel comes back as the same object.
        dev.ttx.api.model.PacJobOilTicket ticket = PacJobOilTicket$$Parcelable.read(parcel, identityMap);
        oilTickets.add(ticket);
      }
      job.pacjobOilTicketList = oilTickets;
    }
    job.remarkConfirm = parcel.readInt();
    job.workTypeName = parcel.readString();
    job.jobModeName = parcel.readString();
    job.objectLastPosition = parcel.readString();
    job.contactTel = parcel.readString();
    job.productName = parcel.readString();
    job.jobModeConditionName = parcel.readString();
    job.licensePlate = parcel.readString();
    job.pacjobAddDate = (java.util.Date)parcel.readSerializable();
    job.objectIMEI = parcel.readString();
    job.customerEmail = parcel.readString();
    job.pacId = parcel.readInt();
    job.pacjobRejectAndReturnToSender = parcel.readInt();
    job.wage = parcel.readDouble();
    job.objectDriverName = parcel.readString();
    job.batchNo = parcel.readString();
    job.orderNo = parcel.readString();
    job.expressWay = parcel.readDouble();
    job.receivedId = parcel.readInt();
    job.ownerBusinessType = parcel.readInt();
    job.contactName = parcel.readString();
    job.isReceived = parcel.readInt();
    job.weight = parcel.readDouble();
    job.workName = parcel.readString();
    job.customerName = parcel.readString();
    job.jobModeCondition = parcel.readInt();
    job.signatureDriverDate = (java.util.Date)parcel.readSerializable();
    job.checkoutLog = parcel.readInt();
    // Nested objects are read at exactly the point where write emitted them; moving either call
    // shifts every later field.
    job.pacJobPayment = PacJobPayment$$Parcelable.read(parcel, identityMap);
    job.driverName = parcel.readString();
    job.goodDescription = parcel.readString();
    job.orderDate = (java.util.Date)parcel.readSerializable();
    job.customerFax = parcel.readString();
    job.status = parcel.readInt();
    job.signatureReceiverName = parcel.readString();
    job.vendorType = parcel.readInt();
    int optionSize = parcel.readInt();
    if (optionSize < 0) {
      job.pacjobOptionList = null;
    } else {
      java.util.ArrayList<dev.ttx.api.model.PacJobOption> options = new java.util.ArrayList<>(optionSize);
      for (int i = 0; i < optionSize; i++) {
        
        dev.ttx.api.model.PacJobOption option = PacJobOption$$Parcelable.read(parcel, identityMap);
        options.add(option);
      }
      job.pacjobOptionList = options;
    }
    int zoneSize = parcel.readInt();
    if (zoneSize < 0) {
      job.pacjobZone = null;
    } else {
      java.util.ArrayList<dev.ttx.api.model.PacJobZone> zones = new java.util.ArrayList<>(zoneSize);
      for (int i = 0; i < zoneSize; i++) {
        
        dev.ttx.api.model.PacJobZone zone = PacJobZone$$Parcelable.read(parcel, identityMap);
        zones.add(zone);
      }
      job.pacjobZone = zones;
    }
    job.vehicleLastAddress = VehicleLastAddress$$Parcelable.read(parcel, identityMap);
    job.jobMode = parcel.readInt();
    job.licensePlateTrailer = parcel.readString();
    job.remark = parcel.readString();
    job.pacjobAddBy = parcel.readString();
    job.driverEarningsEstimate = parcel.readDouble();
    job.vendorInv = parcel.readString();
    int optionValueSize = parcel.readInt();
    if (optionValueSize < 0) {
      job.pacjobOptionValueList = null;
    } else {
      java.util.ArrayList<dev.ttx.api.model.PacJobOptionValue> optionValues = new java.util.ArrayList<>(optionValueSize);
      for (int i = 0; i < optionValueSize; i++) {
        
        dev.ttx.api.model.PacJobOptionValue optionValue = PacJobOptionValue$$Parcelable.read(parcel, identityMap);
        optionValues.add(optionValue);
      }
      job.pacjobOptionValueList = optionValues;
    }
    int directionSize = parcel.readInt();
    if (directionSize < 0) {
      job.pacjobDirection = null;
    } else {
      java.util.ArrayList<dev.ttx.api.model.PacJobDirection> directions = new java.util.ArrayList<>(directionSize);
      for (int i = 0; i < directionSize; i++) {
        
        dev.ttx.api.model.PacJobDirection direction = PacJobDirection$$Parcelable.read(parcel, identityMap);
        directions.add(direction);
      }
      job.pacjobDirection = directions;
    }
    job.pieces = parcel.readString();
    job.carType = parcel.readString();
    job.ownerName = parcel.readString();
    int productSize = parcel.readInt();
    if (productSize < 0) {
      job.pacjobProductList = null;
    } else {
      java.util.ArrayList<dev.ttx.api.model.PacJobProduct> products = new java.util.ArrayList<>(productSize);
      for (int i = 0; i < productSize; i++) {
        
        dev.ttx.api.model.PacJobProduct product = PacJobProduct$$Parcelable.read(parcel, identityMap);
        products.add(product);
      }
      job.pacjobProductList = products;
    }
    job.shipmentNo = parcel.readString();
    job.customerId = parcel.readInt();
    job.transportOrderNo = parcel.readString();
    job.customerSendDocs = parcel.readString();
    job.addressReceived = parcel.readString();
    job.company = parcel.readString();
    job.signatureSenderDate = (java.util.Date)parcel.readSerializable();
    job.signatureReceiverDate = (java.util.Date)parcel.readSerializable();
    job.dimension = parcel.readString();
    job.objectId = parcel.readInt();
    job.owner = parcel.readString();
    job.policeCharge = parcel.readDouble();
    job.jobPrice = parcel.readDouble();
    job.dropPointPrice = parcel.readDouble();
    job.pacjobCustomer = PacJobCustomer$$Parcelable.read(parcel, identityMap);
    int rejectRemarkValueSize = parcel.readInt();
    if (rejectRemarkValueSize < 0) {
      job.pacJobRejectRemarkValueList = null;
    } else {
      java.util.ArrayList<dev.ttx.api.model.PacJobRejectRemarkValue> rejectRemarkValues = new java.util.ArrayList<>(rejectRemarkValueSize);
      for (int i = 0; i < rejectRemarkValueSize; i++) {
        
        dev.ttx.api.model.PacJobRejectRemarkValue rejectRemarkValue = PacJobRejectRemarkValue$$Parcelable.read(parcel, identityMap);
        rejectRemarkValues.add(rejectRemarkValue);
      }
      job.pacJobRejectRemarkValueList = rejectRemarkValues;
    }
    int attachSize = parcel.readInt();
    if (attachSize < 0) {
      job.pacjobAttach = null;
    } else {
      java.util.ArrayList<dev.ttx.api.model.PacJobAttach> attachments = new java.util.ArrayList<>(attachSize);
      for (int i = 0; i < attachSize; i++) {
        
        dev.ttx.api.model.PacJobAttach attach = PacJobAttach$$Parcelable.read(parcel, identityMap);
        attachments.add(attach);
      }
      job.pacjobAttach = attachments;
    }
    job.isOnLineHaul = parcel.readInt();
    job.objectName = parcel.readString();
    job.mileageCheckOut = parcel.readString();
    job.addressDelivery = parcel.readString();
    job.username = parcel.readString();
    job.assign = parcel.readString();
    // The job is also stored under the key read from the parcel, which is the key that later
    // references in this parcel carry, so those references resolve to this instance.
    identityMap.put(identity, job);
    return job;
  }
}
