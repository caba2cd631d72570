/*
 * Holds the four certificate file paths in a BaseEntity whose fields are all marked @Expose for
 * Gson serialization.
 */
package com.alratec.view.utils;

import com.google.gson.annotations.Expose;
import com.alratec.communication.message.BaseEntity;

public class CertificateParameters extends BaseEntity{
	
	@Expose
	protected String caFilePath;
	@Expose
	protected String curlCertFilePath;
	@Expose
	protected String certFilePath;
	@Expose
	protected String certKeyFilePath;
	
	public String getCaFilePath(){
		return caFilePath;
	}
	
	public void setCaFilePath(String path){
		caFilePath = path;
	}
	
	public String getCurlCertFilePath(){
		return curlCertFilePath;
	}
	
	/**
	 * setClientCertFilePath writes curlCertFilePath, which getCurlCertFilePath reads back; both
	 * names refer to the same field.
	 */
	public void setClientCertFilePath(String path){
		curlCertFilePath = path;
	}
	
	public String getCertFilePath(){
		return certFilePath;
	}
	
	public void setCertFilePath(String path){
		certFilePath = path;
	}
	
	public String getCertKeyFilePath(){
		return certKeyFilePath;
	}
	
	public void setCertKeyFilePath(String path){
		certKeyFilePath = path;
	}
}
