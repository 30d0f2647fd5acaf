package Controller;

import Core.ModelConverter.ModelConvFtaTa;
import Core.Uppaal;

import Helper.Constants;
import Helper.EnviromentChecker;
import Helper.Logger;

import Model.Fta.FtaModel;
import Model.Uppaal.UpModel;
import Model.Uppaal.UpTemplate;

import View.View_ResponseList;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

/**
 * Every instance owns its own Uppaal helper, which starts the verifyta processes, and shares the
 * Logger singleton.
 */
public class UppaalController {
	Uppaal uppaal = new Uppaal();
	Logger logger = Logger.getInstance();

	
	/**
	 * Creates a single Uppaal Model from a featured timed automaton (FTA). With the given information
	 * @param fta_model
	 * @param withFeatures
	 * @param featureConfiguration
	 * @return
	 */
	public UpModel getSingleUppaalModelFromFta(FtaModel fta_model, Boolean withFeatures, Map<String, Boolean> featureConfiguration){
		logger.writeOutput(Logger.VERBOSE, "UppaalController->getSingleUppaalModelFromFta");
		ModelConvFtaTa mc = new ModelConvFtaTa();
		return mc.createSingleUpModelFromFta(fta_model, withFeatures, featureConfiguration);
	}
	
	
	/**
	 * Writes an XML file based on the given Uppaalmodel and returns its absolute path, or null
	 * when it could not be written
	 * @param up_model
	 * @return
	 */
	public String createXMLFileFromUpModel(UpModel up_model, String targetdir, String targetFileName){
		logger.writeOutput(Logger.VERBOSE, "UppaalController->createXMLFileFromUpModel");
		
		if (up_model == null){
			logger.writeOutput(Logger.ERROR, "No UppaalModel found.");
			return null;
		}
		
		if (targetdir== null)
			targetdir="";
		
		// the directory is prepended when the file is created; a given name gets the extension,
		// without one the model name or a default name is used
		if (targetFileName == null || targetFileName.equals(""))
			targetFileName = "";
		else
			targetFileName += ".xml";
		
		//adapt model_Name if necessary
		if(targetFileName.equals("") && up_model.getName() != null && !up_model.getName().equals("")){
			targetFileName +=up_model.getName()+".xml";
		}
		if (targetFileName.equals("")){
			// no colons from the date, they are not allowed in file names on every system
			targetFileName += Constants.UPPAALFILEPREFIX + (new Date()).toString().replace(':', '-') + ".xml";
		}
		
		// The directory and file name are joined as plain strings, so targetdir must end with a
		// path separator. An empty targetdir resolves the file against the working directory.
		File file = new File(targetdir+targetFileName);
		
		try{
	        JAXBContext jc =JAXBContext.newInstance(UpModel.class);
            Marshaller marshaller=jc.createMarshaller();
            // Indents the XML so the written file stays readable.
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,true);
            marshaller.marshal(up_model,file);
        }
        catch(Exception ex){
        	// A marshalling failure is printed, and no path is returned.
        	ex.printStackTrace();
        	return null;
        } 
		return file.getAbsolutePath();		
	}
	
	/**
	 * deletes the temporary uppaal file for a clean environment. File is created to be verified. 
	 * 
	 * @param direction
	 */
	
	public Boolean deleteTemporaryUppaalFile(String direction){
		logger.writeOutput(Logger.VERBOSE, "UppaalController-> deleteTemporaryUppaalFile");
				
		Boolean successful = false;
		
		if(direction==null || direction.equals("")){
			logger.writeOutput(Logger.ERROR, "There is no file found to delete.");
			return successful;
		}
		
		File file = new File(direction);
		
		try{
			// File.delete reports a missing or undeletable file by returning false rather than
			// throwing, so both cases yield false.
			if (file.delete()){
				successful = true;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return successful;		
	}
	/**
	 * Reads an Uppaal XML File and converts it into an UpModel Object
	 * @param file
	 * @return
	 */
	public UpModel getUppaalModelFromUppaalXmlFile(File file){
		logger.writeOutput(Logger.VERBOSE, "UppaalController-> getUppaalModelFromUppaalXmlFile");
		
		// Directories and paths that do not exist are rejected here instead of failing inside the
		// parser.
		if (file == null || !file.isFile()) {
			logger.writeOutput(Logger.ERROR, "No Uppaalfile found");
			return null;
		}
		UpModel tmp = null;
		
		try{
			JAXBContext jc =JAXBContext.newInstance(UpModel.class);
			Unmarshaller unmarshaller=jc.createUnmarshaller();
			// no external entities or DTD processing while reading the file
			XMLInputFactory xif = XMLInputFactory.newInstance();
			xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			// The stream is closed even when unmarshalling throws.
			try (FileInputStream in = new FileInputStream(file)) {
				XMLStreamReader reader = xif.createXMLStreamReader(in);
				tmp=(UpModel)unmarshaller.unmarshal(reader);
			}

        }catch(Exception ex){
        	ex.printStackTrace();
        	// Any read or parse failure gives null, the same result as a missing file.
        	tmp=null;
        }
		return tmp;
	}	
	
	/**
	 * Returns the string representation of the location objects as included in an uppaal model.
	 * @param up_model
	 * @return
	 */
	public List<String> getUp_LocationsFromUp_Model(UpModel up_model){
		logger.writeOutput(Logger.VERBOSE, "UppaalController-> getUp_LocationsFromUp_Model");

		if (up_model == null){
			logger.writeOutput(Logger.ERROR, "No Uppaal Model found.");
			return null;
		}
		// A model with a null or empty template list gives null, not an empty list.
		if(up_model.getTemplates() == null || up_model.getTemplates().size() < 1){
			logger.writeOutput(Logger.ERROR, "No Templates found in Uppaal Model");
			return null;
		}
		
		List<String> locations = new ArrayList<String>();
		
		for(int i=0;i< up_model.getTemplates().size();i++){
			UpTemplate template = up_model.getTemplates().get(i);
			// Each template must have a non-null location list.
			int locationSize = template.getLocations().size();
			for(int j=0; j< locationSize;j++){
				// Entries have the form prefix + template name + "." + location name, for example
				// prefix + "T1.L0".
				locations.add(Constants.UPPAALPROCESSPREFIX + template.getName()+"."+template.getLocations().get(j).getName());
			}
		}
		
		return locations;
	}
	
	/**
	 * Runs verifyta with -help and shows its output in a list view.
	 */
	public void printVerifytaOptions(){
		logger.writeOutput(Logger.DEBUG, "Ve_controller->printVerifyOptions");
		List<String> executionOptions = new ArrayList<String>();
		executionOptions.add(EnviromentChecker.getVerifytaCommand());
		executionOptions.add("-help");
		List<String> response = uppaal.startProcess(executionOptions);
		
		new View_ResponseList(response);
	}
	
	public List<String> BuildExecutionString(List<String> ve_options, String uppaalFile){
		logger.writeOutput(Logger.DEBUG, "UppaalController -> BuildExecutionString");
		
		// An empty option list passes these checks.
		if(ve_options==null){
			logger.writeOutput(Logger.ERROR, "No Verify options found");
			return null;
		}
		if (uppaalFile == null){
			logger.writeOutput(Logger.ERROR, "No Uppaal file found");
			return null;
		}
		
		return uppaal.BuildExecutionString(ve_options, uppaalFile);
		
	}

}
