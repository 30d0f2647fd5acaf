/*
 * Reads StateCase models from XML with JAXB: one method unmarshals a list of model files into
 * ScModel objects, and the other unmarshals a single project file into an ScProject. Both pass
 * JAXB a SAX reader configured not to load an external DTD, not to validate, and not to resolve
 * external entities. Both report failure by returning null rather than throwing.
 */
package Controller;

import Helper.Logger;

import Model.StateCase.ScModel;
import Model.StateCase.ScProject;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class StateCaseController {

    Logger logger = Logger.getInstance();

    /**
     * Takes the model files and extracts the information about the model inside the file and distribute it into the
     * right data structure.
     * @param sourceFiles contains the information for the model
     * @return list of ScModel objects which represent the sc models from the statecharts
     */
    public List<ScModel> getScModelsFromSourcesFiles(List<File> sourceFiles)
    {
        logger.writeOutput(Logger.DEBUG, "StateCaseController -> getScModelsFromSourcesFiles");
        List<ScModel> scModels = new ArrayList<>();

        // Files are parsed in list order, so the returned models keep the order of sourceFiles.
        for(int i = 0; i < sourceFiles.size(); i++) {

            // Try-with-resources closes the reader after each file, whether or not parsing
            // succeeds.
            try (FileReader reader = new FileReader(sourceFiles.get(i))) {

                SAXParserFactory spf = SAXParserFactory.newInstance();
                // These four features stop the parser from fetching an external DTD, validating
                // against a DTD, and expanding external general or parameter entities, so only the
                // file's own content reaches JAXB.
                spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                spf.setFeature("http://xml.org/sax/features/validation", false);
                spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                XMLReader xmlReader = spf.newSAXParser().getXMLReader();
                InputSource inputSource = new InputSource(reader);
                SAXSource source = new SAXSource(xmlReader, inputSource);

                // A new JAXBContext is built for every file; if the root element does not map to
                // ScModel, the cast throws ClassCastException, which the catch below handles like
                // any parse error.
                JAXBContext jc = JAXBContext.newInstance(ScModel.class);
                Unmarshaller unmarshaller = jc.createUnmarshaller();
                ScModel tmp = (ScModel) unmarshaller.unmarshal(source);

                scModels.add(tmp);


            } catch (Exception ex) {

                // A failure on any file discards the models already parsed and returns null, so
                // callers get either all models or none.
                logger.writeOutput(Logger.ERROR, ex.toString());
                return null;

            }
        }

        return scModels;
    }

    /**
     * Takes the model project and extracts the information about the input model
     * @param projectsourcefile contains the information for the model
     * @return object ScProject which contains the sc model from the statechart
     */
    public ScProject getStateMachinesFromProjectFile(File projectsourcefile){

        logger.writeOutput(Logger.DEBUG, "StateCaseController -> getStateMachinesFromProjectFile");
            // Only an existing regular file is parsed; a directory or a missing path is logged as
            // an error and yields null.
            if (projectsourcefile.isFile() && projectsourcefile.exists()) {

            logger.writeOutput(Logger.VERBOSE,
                    "Path to StateCase Project: " + "\n" + projectsourcefile.getAbsolutePath());

                try (FileReader reader = new FileReader(projectsourcefile)) {

                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    spf.setFeature("http://xml.org/sax/features/validation", false);
                    spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    XMLReader xmlReader = spf.newSAXParser().getXMLReader();
                    InputSource inputSource = new InputSource(reader);
                    SAXSource source = new SAXSource(xmlReader, inputSource);

                    JAXBContext jc = JAXBContext.newInstance(ScProject.class);
                    Unmarshaller unmarshaller = jc.createUnmarshaller();
                    return (ScProject) unmarshaller.unmarshal(source);

                } catch(Exception ex){

                    // Unlike the model-list method, a failure here is printed as a stack trace
                    // rather than sent through the logger, and then null is returned.
                    ex.printStackTrace();
                    return null;

                }

            } else  {
                logger.writeOutput(Logger.ERROR,
                        "The file: " + projectsourcefile.getAbsolutePath() +
                                " does not exists or is " + "not a file");
                    return null;
            }
        }
}
