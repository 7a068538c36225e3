/*
 * Static helpers that read the app's plist configuration, build a CSS header from plist tag
 * styles, and save and restore content and favourites by Java serialization under the app's data
 * directory. extractContentFromFile fills a Content from the plist root and may create a news
 * table. extractStylesFromFile stores its CSS in the Content held by AdTripleApp, so that content
 * must be set first. writeContentOnFile and readContentFromFile share one record order: section
 * count, sections, auxiliary subsection count, auxiliary subsections, then htmlTags, so a change
 * to one must be made to the other. The favourite file likewise holds a count followed by the News
 * objects. I/O failures are printed and sent to BugSense rather than rethrown.
 */
package es.brirenex.adtriple.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bugsense.trace.BugSenseHandler;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObjectType;

import es.brirenex.adtriple.R;
import es.brirenex.adtriple.model.Content;
import es.brirenex.adtriple.model.News;
import es.brirenex.adtriple.model.Section;
import es.brirenex.adtriple.model.SubSection;
import es.brirenex.adtriple.sqlite.NewsDatabaseHandler;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Calendar;

public class FileUtils {


	public static void extractStylesFromFile(Content content, String filename) {
	
			PListXMLHandler handler = new PListXMLHandler();
	        PListXMLParser parser = new PListXMLParser();
	        parser.setHandler(handler);
	        parser.parse(filename); 
	        
	        PList actualPList = ((PListXMLHandler)parser.getHandler()).getPlist();
	        // Walks a fixed path: root, views, base-view, third child, its second child, cells,
	        // key 2, then tag-styles. A missing key yields null and a NullPointerException on the
	        // next lookup, and a short children array throws IndexOutOfBoundsException.
	        dictToStringTags((Dict)((Dict)((Dict)((Dict)((Dict)((Dict)((Dict)((Dict)((Dict)actualPList.getRootElement()).getConfigurationObject("views")).getConfigurationObject("base-view")).getConfigurationArray("children").get(2)).getConfigurationArray("children").get(1)).getConfigurationObject("cells")).getConfigurationObject("2")).getConfigurationObject("tag-styles")));
	}
	
    /**
     * Builds an html head holding one style block, with rules for body, strong, u, h1, h2 and h3,
     * which must all be present or a NullPointerException follows. The img entry and the combined
     * link selector entry are optional and skipped when absent.
     */
    public static void dictToStringTags(Dict tagStyles) {
    	String result = "";
    	

        result = result.concat("<html><head>");
        
        result = result.concat("<style type=\"text/css\">\n");
        Dict body = (Dict)tagStyles.getConfigurationObject("body");
        result = result.concat("body {\n");
        String fontFamily = body.getConfiguration("font-family").getValue();
        result = result.concat("font-family:"+fontFamily+";\n");
        String background = body.getConfiguration("background").getValue();
        result = result.concat("background:"+background+";\n");
        Integer fontSize = body.getConfigurationInteger("font-size").getValue();
        // The plist size is scaled by UIUtils.screenTextSize and written as Float.toString with no
        // unit, so a scaled value of 16 appears as font-size:16.0.
        String fontScreenSize = ((Float)UIUtils.screenTextSize(fontSize.intValue())).toString();
        result = result.concat("font-size:"+fontScreenSize+";\n");
        String color = body.getConfiguration("color").getValue();
        result = result.concat("color:"+color+";\n");
        result = result.concat("}\n");
        
        Dict strong = (Dict)tagStyles.getConfigurationObject("strong");
        result = result.concat("strong {\n");
        String font = strong.getConfiguration("font").getValue();
        result = result.concat("font:"+font+";\n");
        result = result.concat("}\n");
        

        Dict img = (Dict)tagStyles.getConfigurationObject("img");
        if (img != null) {
        	result = result.concat("img {\n");
        	String display = img.getConfiguration("display").getValue();
        	result = result.concat("display:"+display+";\n");
        	String width = img.getConfiguration("width").getValue();
        	result = result.concat("width:"+width+";\n");
        	String height = img.getConfiguration("height").getValue();
        	result = result.concat("height:"+height+";\n");
        	result = result.concat("}\n");
        }
        
        // The plist key is the whole selector list as one string, but the rule is written under
        // plain a.
        Dict a = (Dict)tagStyles.getConfigurationObject("a:hover, a:visited, a:link, a:active");
        if (a != null) {
        	result = result.concat("a {\n");
        	color = a.getConfiguration("color").getValue();
        	result = result.concat("color:"+color+";\n");
        	String textDecoration = a.getConfiguration("text-decoration").getValue();
        	result = result.concat("text-decoration:"+textDecoration+";\n");
        	String fontWeight = a.getConfiguration("font-weight").getValue();
        	result = result.concat("font-weight:"+fontWeight+";\n");
        	result = result.concat("}\n");
        }
        
        Dict u = (Dict)tagStyles.getConfigurationObject("u");        
        result = result.concat("u {\n");
        // Writes 1 when the plist value is boolean true and 0 for any other type, as an underline
        // property inside the u rule.
        String s = (u.getConfigurationObject("underline").getType() == PListObjectType.TRUE) ? "1" : "0";
    	result = result.concat("underline:"+s+";\n");
    	result = result.concat("}\n");
    	
    	// Cabeceras
    	
    	Dict h1 = (Dict)tagStyles.getConfigurationObject("h1");        
        result = result.concat("h1 {\n");
        fontScreenSize = ((Float)UIUtils.screenTextSize(h1.getConfigurationInteger("font-size").getValue().intValue())).toString();
    	result = result.concat("font-size:"+fontScreenSize+";\n");
    	font = h1.getConfiguration("font").getValue();
    	result = result.concat("font:"+font+";\n");
    	result = result.concat("}\n");
    	
    	Dict h2 = (Dict)tagStyles.getConfigurationObject("h2");        
        result = result.concat("h2 {\n");
        fontScreenSize = ((Float)UIUtils.screenTextSize(h2.getConfigurationInteger("font-size").getValue().intValue())).toString();
    	result = result.concat("font-size:"+fontScreenSize+";\n");
    	font = h2.getConfiguration("font").getValue();
    	result = result.concat("font:"+font+";\n");
    	result = result.concat("}\n");
    	
    	Dict h3 = (Dict)tagStyles.getConfigurationObject("h3");        
        result = result.concat("h3 {\n");
        fontScreenSize = ((Float)UIUtils.screenTextSize(h3.getConfigurationInteger("font-size").getValue().intValue())).toString();
    	result = result.concat("font-size:"+fontScreenSize+";\n");
    	font = h3.getConfiguration("font").getValue();
    	result = result.concat("font:"+font+";\n");
    	color = h3.getConfiguration("color").getValue();
    	result = result.concat("color:"+color+";\n");
    	result = result.concat("}\n");
    	
        result = result.concat("</style></head>");
        
        // The result goes to the app-wide Content, not to a parameter; AdTripleApp.getContent must
        // be non-null here.
        AdTripleApp.getContent().htmlTags = result;

    }
    
    /**
     * Gives the package's data directory. If the package lookup fails, it returns the package name
     * itself, which callers then use as a relative path prefix.
     */
    public static String getAppDir() {
    	PackageManager m = AdTripleApp.getAppContext().getPackageManager();
    	String appDir = AdTripleApp.getAppContext().getPackageName();
    	try {
    	    PackageInfo p = m.getPackageInfo(appDir, 0);
    	    appDir = p.applicationInfo.dataDir;
    	} catch (PackageManager.NameNotFoundException e) {
    	    e.printStackTrace();
    	    BugSenseHandler.sendException(e);
    	}
    	return appDir;
    }
       
	public static void extractContentFromFile(Content content, String filename) {
		
			PListXMLHandler handler = new PListXMLHandler();
	        PListXMLParser parser = new PListXMLParser();
	        parser.setHandler(handler);
	        parser.parse(filename); 
	        
	        PList actualPList = ((PListXMLHandler)parser.getHandler()).getPlist();
	        Dict root = (Dict)actualPList.getRootElement();
	        
	        // Both name and feed keys must exist in the root dictionary, or getValue on a null
	        // entry throws.
	        String name = root.getConfiguration("name").getValue();
        	String feedURL = root.getConfiguration("feed").getValue();

        	// True only when the feed string is non-empty. In that case the first home subsection
        	// becomes a feed-backed entry with section 0 and id 0.
        	if (feedURL.compareToIgnoreCase("") != 0) {
        		content.home.subSections.get(0).section = 0;
        		content.home.subSections.get(0).id = 0;
        		content.home.subSections.get(0).name = name;
        		content.home.subSections.get(0).feedRss = feedURL;
        		// Appends to the existing table name instead of replacing it: a current value p
        		// and name Top News give p followed by Top_News_AUX. Running this twice on the
        		// same Content appends twice.
        		content.home.subSections.get(0).tableNameDB = content.home.subSections.get(0).tableNameDB.concat(name.replace(" ", "_").concat("_AUX"));
        		content.home.subSections.get(0).isGrid = false;

        		content.home.name = AdTripleApp.getAppContext().getString(R.string.empty);
        		NewsDatabaseHandler newsDBH = new NewsDatabaseHandler(AdTripleApp.getAppContext(),  content.home.subSections.get(0).tableNameDB);
        		// createTable closes the handle it receives, so this readable database is closed
        		// again right away.
        		newsDBH.createTable(newsDBH.getReadableDatabase());
        	}
        	
        	// Sub-sections are loaded whether or not a feed was set.
        	content.loadContentFromPlist(root.getConfigurationArray("sub-sections"));
	}
	
	/**
	 * Lines are joined with no separator, so a file holding a, newline, b gives ab. An IOException
	 * is swallowed and the text read so far, or an empty string, is returned.
	 */
	public static String readFileFromAssets(String filename) {
		String result = new String("");
		try {
		    BufferedReader reader = new BufferedReader(new InputStreamReader(AdTripleApp.getAppContext().getAssets().open(filename), "UTF-8"));
	 
		    // do reading, usually loop until end of file reading  
		    String mLine = reader.readLine();
		    while (mLine != null) {
				result = result.concat(mLine);
		       mLine = reader.readLine();
		    }
		    reader.close();
		} catch (IOException e) {
		}
		return result;
	}
	
	public static void generateJavaCode() {
    	for (int j=0; j<10; j++) {
    		String line = "";
    		appendCode(line);
    	}
	}
	
	public static void appendCode(String text)
    {           
        File logFile = new File("sdcard/code.txt");
        if (!logFile.exists())
        {
           try
           {
              logFile.createNewFile();
           } catch (IOException e)
           {
              e.printStackTrace();
              BugSenseHandler.sendException(e);
           }
        }
        try
        {
           //BufferedWriter for performance, true to set append to file flag
           BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true)); 
           // The file is opened in append mode, so each call adds the text and a line separator
           // after earlier content. A failed createNewFile is reported, but the write is still
           // attempted.
           buf.append(text);
           buf.newLine();
           buf.close();
        }
        catch (IOException e)
        {
           e.printStackTrace();
           BugSenseHandler.sendException(e);
        }
    }
	
	public static void writeFavsOnFile(ArrayList<News> favs) {
		// Overwrites any earlier favourites file. Every News written must be serializable, or
		// writeObject throws NotSerializableException, which is caught as an IOException.
		try (ObjectOutputStream salida = new ObjectOutputStream(new FileOutputStream(getAppDir()+"/"+AdTripleApp.getAppContext().getString(R.string.favs_file)))) {
            // 1. número de artículos
            salida.writeInt(favs.size());
            // 2. artículos
            for (int i=0 ; i < favs.size() ; i++) {
            	salida.writeObject(favs.get(i));
            }
            salida.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            BugSenseHandler.sendException(e);
        } catch (IOException e) {
            e.printStackTrace();
            BugSenseHandler.sendException(e);
        }
	}
	
	public static ArrayList<News> readFavsFromFile() {
		ArrayList<News> favs = new ArrayList<News>();
		String favsFile = AdTripleApp.getAppContext().getString(R.string.favs_file);
		// A missing file returns an empty list; existFile only logs it.
		if (existFile(favsFile)) {
			try {
				ObjectInputStream entrada = new ObjectInputStream(new FileInputStream(getAppDir()+"/"+favsFile));
		
	            try {
	                // 1. número de artículos
	                int numFavs = entrada.readInt();
	                // 2. artículos
	                for (int i=0; i<numFavs; i++) {
	                	
	                	// On a failure partway through, the items already read are kept: a stored
	                	// count of 5 with the third read failing returns 2 items.
	                	favs.add((News)entrada.readObject());
	                }
	               
	            } catch (ClassNotFoundException e) {
	                e.printStackTrace();
	                BugSenseHandler.sendException(e);
	            } finally {
	                entrada.close();
	            }
	        } catch (StreamCorruptedException e) {
	            e.printStackTrace();
	            BugSenseHandler.sendException(e);
	        } catch (FileNotFoundException e) {
	            e.printStackTrace();
	            BugSenseHandler.sendException(e);
	        } catch (IOException e) {
	            e.printStackTrace();
	            BugSenseHandler.sendException(e);
	        }
	        
	        Log.i("", "news list: " + favs);
		}
	
        return favs;

	}
	
	public static void writeContentOnFile() {

		
		// Writes AdTripleApp's current content, which must be non-null.
		Content content = AdTripleApp.getContent();
		
		long startTime = Calendar.getInstance().getTimeInMillis();
		Log.i("LOADCONTENT-DTLUX", "start write content: " + startTime);
		        
		// Any failure is reported and the content file may be left partly written; the stream is
		// closed either way.
		try (ObjectOutputStream salida = new ObjectOutputStream(new FileOutputStream(getAppDir()+"/"+AdTripleApp.getAppContext().getString(R.string.content_file)))) {
            // 1. número de secciones
            salida.writeInt(content.sections.size());
            // 2. secciones
            for (int i=0 ; i < content.sections.size() ; i++) {
            	salida.writeObject(content.sections.get(i));
            }
            // 3. número de subsections auxiliares
            salida.writeInt(content.auxSubSections.size());
            // 4. subsections auxiliares
            for (int i=0 ; i < content.auxSubSections.size() ; i++) {
            	salida.writeObject(content.auxSubSections.get(i));
            }
            // 5. htmlTags
            salida.writeObject(content.htmlTags);
            
            salida.close();
            
            AdTripleApp.setContent(content);
    		
    		// Logs elapsed milliseconds since startTime.
    		Log.i("LOADCONTENT-DTLUX", "end write content: " + (Calendar.getInstance().getTimeInMillis()-startTime));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            BugSenseHandler.sendException(e);
        } catch (IOException e) {
            e.printStackTrace();
            BugSenseHandler.sendException(e);
        }
	}
	
	public static void readContentFromFile() {
		
		// A fresh Content is filled and only made app-wide once every record is read, so on any
		// failure the previous AdTripleApp content stays in place.
		Content content = new Content();
		String contentFile = AdTripleApp.getAppContext().getString(R.string.content_file);
		try {
			ObjectInputStream entrada = new ObjectInputStream(new FileInputStream(getAppDir()+"/"+contentFile));
	
            try {
                // 1. número de secciones
                int numSections = entrada.readInt();
                // 2. secciones
                for (int i=0; i<numSections; i++) {
                	// Each section is read as one object, in the order writeContentOnFile wrote
                	// it.
                	content.sections.add(((Section)entrada.readObject()));
                }
                // 3. número de subsections auxiliares
                int numAuxSubSections = entrada.readInt();
                // The file holds the home entry too, in place of the one the constructor added
                content.auxSubSections.clear();
                // 4. subsections auxiliares
                for (int i=0; i<numAuxSubSections; i++) {
                	content.auxSubSections.add((SubSection)entrada.readObject());
                }
                // 5. htmlTags
                content.htmlTags = ((String)entrada.readObject());
                
                AdTripleApp.setContent(content);
               
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                BugSenseHandler.sendException(e);
            } finally {
                entrada.close();
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
            BugSenseHandler.sendException(e);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            BugSenseHandler.sendException(e);
        } catch (IOException e) {
            e.printStackTrace();
            BugSenseHandler.sendException(e);
        }
	
	}
	
	/**
	 * Resolves the name under getAppDir; true for an existing file or directory, false otherwise.
	 */
	public static Boolean existFile(String filename) {
		Boolean result = true;
			File f = new File(getAppDir()+"/"+filename);
			if(!f.exists()) { 
				Log.d("Path - existFile", "No such file or directory: " + filename);
				result = false;
			}
		return result;
	}
}
