/*
 * Maps the version-check server reply onto public fields. Jackson fills these fields and skips any
 * JSON keys not declared here. The nested Response carries an app-info flag, file and banner info
 * and a server time, and can be rebuilt from another Response.
 */
package com.torromex.sqba.network.api;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.torromex.sqba.entities.BannersInfo;
import com.torromex.sqba.entities.FilesInfo;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckVersionResponse
{
    @JsonProperty("action")
    public String action;

    @JsonProperty("error_code")
    public int errorCode;

    @JsonProperty("error_message")
    public String errorMessage;

    @JsonProperty("response")
    public Response response;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Response
    {
        public boolean needAppInfo;

        public FilesInfo filesInfo;

        public List<BannersInfo> bannersInfoList;

        public long unixtime;

        public Response()
        {

        }

        /**
         * filesInfo is copied through FilesInfo's own copy constructor. The banner list becomes a
         * new ArrayList holding the same BannersInfo objects, so the lists are separate but their
         * elements are shared. Null sources leave the fields null.
         */
        public Response (CheckVersionResponse.Response checkVersionResponse)
        {
            this.needAppInfo = checkVersionResponse.needAppInfo;
            if (checkVersionResponse.filesInfo != null)
                this.filesInfo = new FilesInfo(checkVersionResponse.filesInfo);

            if (checkVersionResponse.bannersInfoList != null)
            {
                this.bannersInfoList = new ArrayList<>();
                for (BannersInfo info : checkVersionResponse.bannersInfoList)
                    this.bannersInfoList.add(info);
            }

            this.unixtime = checkVersionResponse.unixtime;
        }
    }

}
