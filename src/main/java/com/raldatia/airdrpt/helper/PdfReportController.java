/*
 * Fills two PDF templates from the app's assets with values from a damage report or an SRPSA
 * report. Each result is written to a fixed file in the cache's documents directory, and the
 * file's path is returned. Each generator opens its template with PdfReader and wraps it in a
 * PdfStamper that writes to the output file. It then places one read-only text field per value on
 * page 1 through addTextField, and closes the stamper before the reader. Positions are given as
 * offsets from the top of the page and converted to PDF coordinates, which count upward from the
 * bottom edge.
 */
package com.raldatia.airdrpt.helper;

import android.content.Context;
import android.content.res.AssetManager;

import com.raldatia.airdrpt.domain.DamageReport;
import com.raldatia.airdrpt.domain.SrpsaReport;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfFormField;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.TextField;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PdfReportController {
	final String _TAG = PdfReportController.class.getSimpleName();
	/**
	 * Stamps twenty damage-report fields and returns the output path. Errors opening the template
	 * or the output file reach the caller as IOException or DocumentException.
	 */
	public static String generateDamageReport(Context context, DamageReport damageReport) throws IOException, FileNotFoundException, DocumentException{
		AssetManager mngr = context.getAssets();
		// The asset path is relative to the assets folder; ACCESS_BUFFER opens the asset for
		// reading it whole.
		PdfReader pdfTemplate = new PdfReader(mngr.open("pdfreports/template_damage_report.pdf", AssetManager.ACCESS_BUFFER));
		
		// The file name is fixed, so each call overwrites the previous damage report.
		// FileOutputStream creates the file but not the documents directory, which must already
		// exist, as PhotoCacheHelper creates it; otherwise it throws FileNotFoundException.
		String reportPath = context.getCacheDir() + File.separator + "documents" + File.separator + "DamageReport.pdf";
		
		FileOutputStream fileOutputStream = new FileOutputStream(reportPath);
        
        PdfStamper stamper = new PdfStamper(pdfTemplate, fileOutputStream );
        // Asks the stamper to flatten form fields when it closes.
        stamper.setFormFlattening(true);
        
        // Layout constants in PDF points. Every field box runs from its own left x to the right
        // margin at 612 - 47 = 565 and is 14 points tall.
        float pageWidth = 612f;
 		float pageHeight =792f; 
 		float textBoxSize = 14f;
 		float marginRight = 47f;
 		
 		//Adding fields
 		addTextField(stamper , "airplane", damageReport.getAirplane().getName() , 162f , pageHeight - 107f , pageWidth - marginRight , pageHeight - (107f + textBoxSize));
 		addTextField(stamper , "model", damageReport.getModel().getCode() , 162f , pageHeight - 132f , pageWidth - marginRight , pageHeight - (132f + textBoxSize));
 		addTextField(stamper , "serial", damageReport.getSerial() , 162f , pageHeight - 155f , pageWidth - marginRight , pageHeight - (155f + textBoxSize));
 			
 		// Left x differs per row, e.g. 134 for partName and 185 for assemblyNumber, while top
 		// offsets step down about 24 points a row, from 243 to 363.
 		addTextField(stamper , "partName", damageReport.getPartName() , 134f , pageHeight - 243f , pageWidth - marginRight , pageHeight - (243f + textBoxSize));
 		addTextField(stamper , "partNumber", damageReport.getPartNumber() , 151f , pageHeight - 267f , pageWidth - marginRight , pageHeight - (267f + textBoxSize));
 		addTextField(stamper , "assemblyNumber", damageReport.getAssemblyNumber() , 185f , pageHeight - 292f , pageWidth - marginRight , pageHeight - (292f + textBoxSize));
 		addTextField(stamper , "partSerialNumber", damageReport.getPartSerialNumber() , 185f , pageHeight - 315f , pageWidth - marginRight , pageHeight - (315f + textBoxSize));
 		addTextField(stamper , "location", damageReport.getLocation() , 133f , pageHeight - 339f , pageWidth - marginRight , pageHeight - (339f + textBoxSize));
 		addTextField(stamper , "damageSize", damageReport.getDamageSize() , 148f , pageHeight - 363f , pageWidth - marginRight , pageHeight - (363f + textBoxSize));
 		
 		// choiceValue turns each boolean flag into YES or NO and is reused for the three flags, so
 		// each field must be added before the variable is reassigned.
 		String choiceValue;
 		if(damageReport.getTempRequired())
 			choiceValue = "YES";
 		else
 			choiceValue = "NO";
 		
 		addTextField(stamper , "tempRequired", choiceValue , 254f , pageHeight - 387f , pageWidth - marginRight , pageHeight - (387f + textBoxSize));
 		// flightHours goes through String.valueOf, so the getter's value is printed in its default
 		// text form.
 		addTextField(stamper , "flightHours", String.valueOf(damageReport.getFlightHours()) , 220f , pageHeight - 412f , pageWidth - marginRight , pageHeight - (412f + textBoxSize));
 		
 		if(damageReport.getFerryRequired())
 			choiceValue = "YES";
 		else
 			choiceValue = "NO";
 		
 		addTextField(stamper , "ferryRequired", choiceValue , 216f , pageHeight - 438f , pageWidth - marginRight , pageHeight - (438f + textBoxSize));
 		addTextField(stamper , "whereTo", damageReport.getWhereTo() , 214f , pageHeight - 462f , pageWidth - marginRight , pageHeight - (462f + textBoxSize));
 		addTextField(stamper , "originator", damageReport.getOriginator() , 140f , pageHeight - 486f , pageWidth - marginRight , pageHeight - (486f + textBoxSize));
 		addTextField(stamper , "telephone", damageReport.getTelephone() , 139f , pageHeight - 510f , pageWidth - marginRight , pageHeight - (510f + textBoxSize));
 		addTextField(stamper , "acLocation", damageReport.getAcLocation() , 148f , pageHeight - 534f , pageWidth - marginRight , pageHeight - (534f + textBoxSize));
 		addTextField(stamper , "responseDate", damageReport.getResponseDate() , 166f , pageHeight - 557f , pageWidth - marginRight , pageHeight - (557f + textBoxSize));
 		addTextField(stamper , "departureDate", damageReport.getDepartureDate() , 173f , pageHeight - 581f , pageWidth - marginRight , pageHeight - (581f + textBoxSize));
 		
 		if(damageReport.getAOG())
 			choiceValue = "YES";
 		else
 			choiceValue = "NO";
 		
 		addTextField(stamper , "aog", choiceValue , 101f , pageHeight - 606f , pageWidth - marginRight , pageHeight - (606f + textBoxSize));
 		// The description box has the same 14-point height as the single-line fields, starting at
 		// x 45 and 645 points below the top.
 		addTextField(stamper , "description", damageReport.getDescription() , 45f , pageHeight - 645f , pageWidth - marginRight , pageHeight - (645f + textBoxSize));
 			
 		// Closing the stamper finishes writing the PDF. The reader stays open until then because
 		// the stamper takes its pages from it.
 		stamper.close();
 		pdfTemplate.close();
		return reportPath;
	}
	
	/**
	 * Same flow as the damage report, using the SRPSA template, twenty fields and a fixed
	 * SRPSAReport.pdf that each call overwrites.
	 */
	public static String generateSrpsaReport(Context context, SrpsaReport srpsaReport) throws IOException, FileNotFoundException, DocumentException{
		AssetManager mngr = context.getAssets();
		PdfReader pdfTemplate = new PdfReader(mngr.open("pdfreports/template_srpsa.pdf", AssetManager.ACCESS_BUFFER));
		
		// The same documents directory must exist here, or the FileOutputStream constructor fails.
		String reportPath = context.getCacheDir() + File.separator + "documents" + File.separator + "SRPSAReport.pdf";
		
		FileOutputStream fileOutputStream = new FileOutputStream(reportPath);
        
        PdfStamper stamper = new PdfStamper(pdfTemplate, fileOutputStream );
        stamper.setFormFlattening(true);
        
        float pageWidth = 612f;
 		float pageHeight =792f; 
 		float textBoxSize = 14f;
 		float marginRight = 47f;
 		
 		//Adding fields
 		addTextField(stamper , "email", srpsaReport.getEmail() , 185f , pageHeight - 92f , pageWidth - marginRight , pageHeight - (92f + textBoxSize));
 		addTextField(stamper , "srpsaNumber", srpsaReport.getSrpsaNumber() , 479f , pageHeight - 92f , pageWidth - marginRight , pageHeight - (92f + textBoxSize));
 		addTextField(stamper , "originatorContact", srpsaReport.getOriginatorContact() , 40f , pageHeight - 121f , pageWidth - marginRight , pageHeight - (121f + textBoxSize));
 		addTextField(stamper , "phone", srpsaReport.getPhone() , 185f , pageHeight - 121f , pageWidth - marginRight , pageHeight - (121f + textBoxSize));
 		addTextField(stamper , "cell", srpsaReport.getCell() , 311f , pageHeight - 121f , pageWidth - marginRight , pageHeight - (121f + textBoxSize));
 		
 		addTextField(stamper , "acSerial", srpsaReport.getAcSerial() , 40f , pageHeight - 151f , pageWidth - marginRight , pageHeight - (151f + textBoxSize));
 		addTextField(stamper , "acLocation", srpsaReport.getAcLocation() , 185f , pageHeight - 151f , pageWidth - marginRight , pageHeight - (151f + textBoxSize));
 		
 		// This row has four fields at the 180 offset, with left x 40, 149, 258 and 433.
 		addTextField(stamper , "acHours", srpsaReport.getAcHours() , 40f , pageHeight - 180f , pageWidth - marginRight , pageHeight - (180f + textBoxSize));
 		addTextField(stamper , "acLanding", srpsaReport.getAcLanding() , 149f , pageHeight - 180f , pageWidth - marginRight , pageHeight - (180f + textBoxSize));
 		addTextField(stamper , "manualReference", srpsaReport.getManualReference() , 258f , pageHeight - 180f , pageWidth - marginRight , pageHeight - (180f + textBoxSize));
 		addTextField(stamper , "date", srpsaReport.getDate() , 433f , pageHeight - 180f , pageWidth - marginRight , pageHeight - (180f + textBoxSize));
 		
 		addTextField(stamper , "partNumber", srpsaReport.getPartNumber() , 40f , pageHeight - 208f , pageWidth - marginRight , pageHeight - (208f + textBoxSize));
 		addTextField(stamper , "drawingNumber", srpsaReport.getDrawingNumber() , 149f , pageHeight - 208f , pageWidth - marginRight , pageHeight - (208f + textBoxSize));
 		addTextField(stamper , "ata", srpsaReport.getAta() , 258f , pageHeight - 208f , pageWidth - marginRight , pageHeight - (208f + textBoxSize));
 		addTextField(stamper , "snagNumber", srpsaReport.getSnagNumber() , 373f , pageHeight - 208f , pageWidth - marginRight , pageHeight - (208f + textBoxSize));
 		
 		// Offsets jump from the 208 row to 354 for the description and then to 475 for the last
 		// row of four fields.
 		addTextField(stamper , "description", srpsaReport.getDescription() , 40f , pageHeight - 354f , pageWidth - marginRight , pageHeight - (354f + textBoxSize));
 		addTextField(stamper , "responseRequiredDate", srpsaReport.getResponseRequiredDate() , 40f , pageHeight - 475f , pageWidth - marginRight , pageHeight - (475f + textBoxSize));
 		addTextField(stamper , "poNumber", srpsaReport.getPoNumber() , 450f , pageHeight - 475f , pageWidth - marginRight , pageHeight - (475f + textBoxSize));
 		addTextField(stamper , "acDepartureDate", srpsaReport.getAcDepartureDate() , 182f , pageHeight - 475f , pageWidth - marginRight , pageHeight - (475f + textBoxSize));
 		addTextField(stamper , "customerAccountCode", srpsaReport.getCustomerAccountCode() , 305f , pageHeight - 475f , pageWidth - marginRight, pageHeight - (475f + textBoxSize));
 		
 		// The stamper is closed before the reader, in the same order as the damage report.
 		stamper.close();
 		pdfTemplate.close();
		return reportPath;
	}
	
	  /**
	   * Creates one borderless, 11-point, read-only text field named fieldName with corners (llx,
	   * lly) and (urx, ury) and adds it to the stamped output.
	   */
	  private static void addTextField(PdfStamper stamper , String fieldName, String fieldValue , float llx, float lly, float urx, float ury ){
	    	
	    	// The field is built against the stamper's writer so getTextField produces an
	    	// annotation for this output document.
	    	TextField field = new TextField(stamper.getWriter(),  new Rectangle(llx, lly, urx, ury),fieldName);
	        field.setText(fieldValue);
	        field.setFontSize(11F);
	        field.setBorderWidth(0);
	        // FF_READ_ONLY stops viewers from editing the stamped value.
	        field.setOptions(PdfFormField.FF_READ_ONLY);
	        try {
			
	        	// Page 1 is fixed, so every field lands on the first page. An IOException or
	        	// DocumentException is only printed, and generation continues without that field.
	        	stamper.addAnnotation(field.getTextField(), 1);
							
			} catch (IOException e) {
				e.printStackTrace();
			} catch (DocumentException e) {
				e.printStackTrace();
			}
	        
	    }
		

}
