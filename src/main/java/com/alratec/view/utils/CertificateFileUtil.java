/*
 * Copies the certificate files bundled under an asset folder, named by the CertificatePathName
 * configuration value, into a hidden folder in app-private storage. It then records the four
 * expected PEM paths in a shared CertificateParameters. initialize must run before getParameters,
 * which otherwise returns null.
 */
package com.alratec.view.utils;

import android.content.Context;

import com.alratec.model.Configuration;

public class CertificateFileUtil {
	
	private static CertificateParameters parameters;
	
	public static void initialize(Context appContext){
		// The object is made before the try, so after a failure getParameters returns an object
		// whose paths may be unset.
		parameters = new CertificateParameters();
		try{
			String category = (String)Configuration.getInstance().getValue("CertificatePathName");
			String fileLocation = appContext.getFilesDir().getAbsolutePath() + "/.octopus_" + category;
			String[] fileNum = appContext.getAssets().list(category);
			
			for(int i=0;i<fileNum.length;i++){
				AssetFileUtil.copyAssetsFileToSD(appContext, category+"/"+fileNum[i], fileLocation, fileNum[i]);
			}
			
			// The file names are fixed and are set whether or not the asset folder held those
			// files.
			parameters.setCaFilePath(fileLocation + "/root_cert.pem");
			parameters.setClientCertFilePath(fileLocation + "/client_cert.pem");
			parameters.setCertFilePath(fileLocation + "/cert.pem");
			parameters.setCertKeyFilePath(fileLocation + "/cert_key.pem");
		}
		catch(Exception e){
			e.getMessage();
		}
	}
	
	public static CertificateParameters getParameters(){
		return parameters;
	}
}
