/*
 * Holds a login response as deserialized by Gson: a token, an api string and a nested user record,
 * which itself carries optional work-time settings. Each field is filled from its @SerializedName
 * key and exposed only through a getter; there are no setters. A key missing from the JSON leaves
 * the field at its Java default: null for objects, false for booleans, 0 for ints.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

public class Login {

    @SerializedName("token")
    private String token;

    @SerializedName("user_data")
    private UserData userData;

    @SerializedName("api")
    private String api;

    public String getToken() {
        return token;
    }

    public UserData getUserData() {
        return userData;
    }

    public String getApi() {
        return api;
    }

    public class UserData {

        @SerializedName("user_username")
        private String username;

        @SerializedName("user_name")
        private String name;

        @SerializedName("user_group_id")
        private String userGroupId;

        @SerializedName("is_vendor_user")
        private boolean isVendorUser;

        @SerializedName("is_pacjob_user")
        private boolean isPacjobUser;

        @SerializedName("zone_name")
        private String zoneName;

        @SerializedName("hub_code")
        private String hubCode;

        /**
         * An int, so an absent or null hub_id reads as 0 and can't be told apart from a real 0;
         * object_id and user_project_id behave the same.
         */
        @SerializedName("hub_id")
        private int hubId;

        @SerializedName("hub_name")
        private String hubName;

        @SerializedName("object_id")
        private int objectId;

        @SerializedName("object_license_plate")
        private String objectLicensePlate;

        @SerializedName("is_dc_user")
        private boolean isDcUser;

        @SerializedName("user_office_user_token")
        private String OfficeUserToken;

        @SerializedName("is_ttx_vendor")
        private boolean isTTXUser;

        @SerializedName("user_allow_receive_job")
        private boolean isAllowReceiveJob;

        @SerializedName("user_project_id")
        private int projectId;

        @SerializedName("user_project_name")
        private String projectName;

        @SerializedName("work_time_data")
        private WorkTimeData workTimeData;

        @SerializedName("user_owner")
        private String owner;

        public String getUsername() {
            return username;
        }

        public String getUserGroupId() { return userGroupId; }

        public String getName() {
            return name;
        }

        public String getZoneName() {
            return zoneName;
        }

        public String getHubCode() {
            return hubCode;
        }

        public String getHubName() {
            return hubName;
        }

        public int getObjectId() {
            return objectId;
        }

        public String getObjectLicensePlate() {
            return objectLicensePlate;
        }

        public boolean isPacjobUser() {
            return isPacjobUser;
        }

        public boolean isVendorUser() {
            return isVendorUser;
        }

        public int getHubId() {
            return hubId;
        }

        public boolean isDcUser() {
            return isDcUser;
        }

        public String getOfficeUserToken() {
            return OfficeUserToken;
        }

        public boolean isTTXUser() {
            return isTTXUser;
        }

        public boolean isAllowReceiveJob() { return isAllowReceiveJob; }

        public int getProjectId() {
            return projectId;
        }

        public String getProjectName() {
            return projectName;
        }

        public WorkTimeData getWorkTimeData() {
            return workTimeData;
        }

        public String getOwner() {
            return owner;
        }

        /**
         * Read from work_time_data; mode and server stay raw strings with no parsing here.
         */
        public class WorkTimeData {
            @SerializedName("mode")
            private String mode;

            @SerializedName("server")
            private String server;

            public String getMode() {
                return mode;
            }

            public String getServer() {
                return server;
            }
        }
    }
}
