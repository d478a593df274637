package com.lanvevex.commons.api;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.api.tagging.ExifToolException;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.commons.util.StreamGobbler;
import com.lanvevex.commons.util.TextUtil;
import com.lanvevex.commons.util.Util;
import com.trolltech.qt.core.QRect;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The ExternalAPI class contains static methods executing each external program
 * and commands.
 * 
 */
public class ExternalAPI {
	

	private static final Logger logger = Logger.getLogger(ExternalAPI.class);
	
  private static final Runtime rt = Runtime.getRuntime();
  
  /**
   * deleteQtJambiCacheForMac.
   */
  public static void deleteQtJambiCacheForMac() {
      execute("rm -Rf `find /private -name QtJambi* 2>/dev/null`", false);
  }
  
  /**
   * Reads metadata from image file.
   * 
   * @param grp
   *            EXIF group name
   * @param tag
   *            EXIF tag name
   * @param inFileName
   *            input file name to read
   * @return metadata or empty string
*/
  public static String readFromExifTool(String grp, String tag,
      String inFileName) throws ExifToolException {

    String ttag = tag.trim().replaceAll(" ", ""); // removes spaces
    StringBuffer cmd = new StringBuffer();

    if ("*".equals(grp)) {
      cmd.append(" -g");
    } else {
      cmd.append(" -");
      cmd.append(grp);
      cmd.append(":");
      cmd.append(ttag);
    }
    cmd.append(" ");
    cmd.append(inFileName);
    
    return executeExifToolWithIndirection(cmd.toString());
  }
  
  /**
   * Executes exiftool.
   * 
   * @param arg
   *            exiftool arguments
   * @return exit value
   */
  public static int executeExifTool(String arg) {
      return execute("exiftool " + arg, false);
  }

  /**
   * Executes exiftool with an argument list, handed on with no shell between.
   * 
   * @param args
   *            exiftool arguments, each one as exiftool gets it
   * @return exit value
   */
  public static int executeExifTool(List<String> args) {
      List<String> cmd = new ArrayList<String>();
      if (Util.isMac()) {
          cmd.addAll(Arrays.asList("nice", "-n", "20", "./exiftool"));
      } else {
          cmd.add(CommonConfig.instance().getInstallDir() + File.separator + "exiftool");
      }
      for (String arg : args) {
          // Windows joins the list into one command line, which exiftool splits again
          cmd.add(Util.isWindows() ? arg.replaceAll("(\\\\*)\"", "$1$1\\\\\"") : arg);
      }
      int exitValue = -1;
      try {
          Process process = new ProcessBuilder(cmd).directory(new File(CommonConfig.instance().getInstallDir())).start();
          StreamGobbler infoGobbler = new StreamGobbler(process.getInputStream());
          StreamGobbler errorGobbler = new StreamGobbler(process.getErrorStream());
          infoGobbler.start();
          errorGobbler.start();
          exitValue = process.waitFor();
          infoGobbler.join();
          errorGobbler.join();
          System.out.println(exitValue + "After Command:  exiftool " + args
                  + " ; Output message: " + infoGobbler.getOutput()
                  + " ; Error message: " + errorGobbler.getOutput());
      } catch (IOException e) {
          System.out.println("Util.execute: " + e.getMessage());
          logger.error(e);
      } catch (InterruptedException e) {
          logger.error(e);
      }
      return exitValue;
  }

  /**
   * Executes exiftool with indirection.
   * 
   * @param arg
   *            exiftool arguments
   * @return the collected output of exiftool
   * @throws ExifToolException
   */
  public static String executeExifToolWithIndirection(String arg)
          throws ExifToolException {
      return executeWithIndirection("exiftool " + arg, false);
  }

  /**
	 * Executes mrsiddecode to get image size.
	 * 
	 * @param inputFile
	 *            input image
	 * @param outputFile
	 *            output image
	 * @return image size or null
	 */
	public static QRect executeMrsidSize(String inputFile, String outputFile) {

		int mrsidWidth = 0;
		int mrsidHeight = 0;
		try {

			 String res = executeWithIndirection("mrsiddecode -i \""
					+ inputFile + "\" -o \"" +outputFile + "\" -cxy 10 10 -wh 20 20", false);
			 
			 String[] resA = res.split("\r\n");
			 for (String resAreaA : resA) {
				// the size is read from the "width:" and "height:" lines of the output
				int width =resAreaA.indexOf("width:");
				if(width>=0){
					mrsidWidth = Integer.valueOf(resAreaA.substring(width+"width:".length()).trim());
				}
				
				int height =resAreaA.indexOf("height:");
				if(height>=0){
					mrsidHeight = Integer.valueOf( resAreaA.substring(height+"height:".length()).trim());
					break;
				}
			}

			if (mrsidWidth > 0 && mrsidHeight > 0) {
				return new QRect(0, 0, mrsidWidth, mrsidHeight);
			} else {
				return null;
			}
		} catch (ExifToolException ex) {
			ex.printStackTrace();
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
		}

		return null;
	}

  /**
   * Executes mrsiddecode on an area of the image.
   * 
   * @param inputFile
   *            input image
   * @param outputFile
   *            output image
   * @param rect
   *            not null
   * @return exit value
	 */
	public static int executeMrsidLimited(String inputFile, String outputFile,
			QRect rect) {

  	return execute("mrsiddecode -quiet -i \"" + inputFile + "\" -o \"" + outputFile 
  			+ "\" -cxy "+ rect.x() +" "+ rect.y() 
  			+" -wh "+rect.width()+" "+rect.height()+"" , false);
  }

  /**
   * Executes mrsiddecode(whole image).
   * 
   * @param inputFile
   *            input image
   * @param outputFile
   *            output image
   * @return exit value
   */
  public static int executeMrsid(String inputFile, String outputFile) {
      return execute("mrsiddecode -quiet -i \"" + inputFile + "\" -o \"" + outputFile
              + "\"", false);
  }
  /**
   * Executes dcraw.
   * 
   * @param arg
   *            args
   * @return exit value
   */
  public static int executeDcraw(String arg)  {
      return execute("dcraw " + arg, false);
  }
  
  /**
   * Executes ffmpeg.
   * 
   * @param arg
   *            args
   * @return exit value
   */
  public static int executeFFmpeg(String arg) {
      return execute("ffmpeg " + arg, false);
  }
  
  /**
   * Executes ffmpeg with indirection.
   * 
   * @param arg
   *            ffmpeg argument
   * @param process
   *            collects the output of ffmpeg
   * @return the collected output of ffmpeg
   * @throws ExifToolException
   */
  public static String executeFFmpegWithIndirection(String arg, StringBuilder process) throws ExifToolException 
  {
	  
	  // add the libx264 presets right after the codec name
	  int libx264PresetIndex = arg.indexOf("libx264");
	  if(libx264PresetIndex>0){
		  String fastPreset = CommonConfig.instance().getInstallDir()+"/"+"presets"+"/"+"libx264-fast.ffpreset";
		  String mainPreset = CommonConfig.instance().getInstallDir()+"/"+"presets"+"/"+"libx264-main.ffpreset";
		  String ffopt = "";
		  String add = " -fpre \""+fastPreset+"\" -fpre \""+mainPreset+"\" ";
		  ffopt = arg.substring(0,libx264PresetIndex+"libx264".length());
		  ffopt += add;
		  ffopt += arg.substring(libx264PresetIndex+"libx264".length()+1);
		  arg = ffopt;
	  }
	  
      return executeWithIndirection(CommonConfig.instance().getInstallDir(),"ffmpeg " + arg, false, process);
  }

  /**
   * Executes thumbnailbuilder.
   * 
   * @param arg
   *            thumbnailbuilder args
   * @return exit value
   */
  public static int executeThumbnailbuilder(String arg) {
      return execute("thumbnailbuilder " + arg, false);
  }

  /**
   * Executes jpeg2ps.
   * 
   * @param arg
   *            jpeg2ps args
   * @return exit value
   */
  public static int executeJPEG2PS(String arg) {
      return execute("jpeg2ps " + arg, false);
  }

  /**
   * Executes sam2p.
   * 
   * @param arg
   *            sam2p args
   * @return exit value
   */
  public static int executeSam2p(String arg) {
      return execute("sam2p " + arg, false);
  }

  /**
   * Executes id3.
   * 
   * @param arg
   *            id3 args
   * @return exit value
   */
  public static int executeId3(String arg) {
      return execute("id3 " + arg, false);
  }

  /**
   * Executes jpegtrans.
   * 
   * @param arg
   *            jpegtrans args
   * @return exit value
   */
  public static int executeJpegtrans(String arg) {
      return execute("jpegtrans " + arg, false);
  }
  
  /**
   * Executes the cd command.
   *
   * @param arg
   *         any directory/folder
   * @return exit value
   */
  public static int executeCd(String arg) {
      return execute("cd " + arg, false);
  }
  
  /**
   * Executes psd conversion.
   * 
   * @param inputPSDfile
   *            input psd file
   * @param outputPNGfile
   *            output png file
   * @return exit value
   */
  public static int executePsd2png(String inputPSDfile, String outputPNGfile) {
      int retVal = 0;
      String inputDir = FileUtil.getPath(inputPSDfile);
      String baseName = FileUtil.getName(inputPSDfile);
      String baseNameNoExt = FileUtil.getNameNoExtension(inputPSDfile);

      File psdFile = new File(inputPSDfile);
      retVal = execute("psd2png \"" + psdFile.getAbsolutePath() + "\"", false);

      // psd2png writes its result into a "<name>_png" folder next to the input
      String outFileName = inputDir + "/" + baseNameNoExt + "_png/"
      + baseName + ".png";
      File testFile = new File(outFileName);
      if (testFile.exists() && testFile.canRead()) {
          try {
              if (!FileUtil.copyFiles(outFileName, outputPNGfile)) {
                  retVal = -2;
              }
              // delete the entire _png folder and its content(s)
              File psdDeleteDir = new File(inputDir + "/" + baseNameNoExt
                      + "_png");
              
              FileUtil.deleteAllRecursively(psdDeleteDir);
          } catch (IOException e) {
              retVal = -2; // File IO Error
              e.printStackTrace();
          }
      }
      return retVal;
  }

  /**
   * Executes mplayer.
   * 
   * @param workingDir
   *            working directory
   * @param arg
   *            arguments
   * @return exit value
   */
  public static int executeMplayer(String workingDir, String arg) {

      StringBuffer res = new StringBuffer();
      res.append("\""+CommonConfig.instance().getInstallDir());
      res.append("/mplayer\"");
      res.append(arg);
      return execute(workingDir, res.toString(), true, true);
  }

  /**
   * Gets ghostscript full path.
   * 
   * @return gs.exe path
   */
  public static String getGhostscript() {
      if (Util.isWindows()) {
          return getGhostscriptEnvVarOnWindows();
      }
      return getGhostscriptEnvVarOnMac();
  }

	/**
	 * Gets the ghostscript.
	 * 
	 * @return the ghostscript
	 */
	private static String getGhostscriptEnvVarOnWindows() {
		try {
			Properties props = getEnvVars();
			String res = props.getProperty("GS_PROG");
			if (res == null) {
				return null;
			}

			// use the console variant of the executable
			int p = res.lastIndexOf(".exe");
			if (p > 0) {
				res = res.substring(0, p) + "c.exe";
			}
			return res;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

  /**
   * getGhostscriptEnvVarOnMac.
   * 
   */
	private static String getGhostscriptEnvVarOnMac() {
		try {
			return TextUtil.readTextFile(".gsprofile");
		} catch (Throwable e) {
			logger.error("ExternalAPI.getGhostscriptEnvVarOnMac " + e.getMessage());
			return null;
		}
	}

  /**
   * isGhostScriptInstalled.
   * 
   * @return true/false
   */
  public static boolean isGhostScriptInstalled() {
	logger.debug("External API isGhostScriptInstalled");
      String location = getGhostscript();
      logger.debug("External API read");
      if (location == null) {
          return false;
      }
      File fileGS = new File(location);
      if (!(fileGS.exists() && fileGS.canRead())) {
          return false;
      }
      return true;
  }
  

  /**
   * Executes ghostscript conversion.
   * 
   * @param device
   *            ghostscript output device, also used as output extension
   * @param dpi
   *            resolution
   * @param outputFileNoExt
   *            output file without extension
   * @param postScriptFile
   *            (Encapsulated)PostScript file
   * @return exit value
   */
  public static int executeGhostscript(String device, String dpi,
			String outputFileNoExt, String postScriptFile) {

		String docType = FileUtil.getExtension(postScriptFile).toLowerCase();
		String bBoxOpts = "";

		// use the EPS bounding box as page size, rendered at 72 dpi
		if ("eps".equals(docType)) {
			bBoxOpts = getBoundingBox(postScriptFile);
			dpi = "72";
		}

		// build ghostscript execution command
		StringBuffer strCmd = new StringBuffer();

		strCmd.append("\"" + getGhostscript() + "\"");
		strCmd.append(" -q -sDEVICE=" + device + " ");
		strCmd.append(" -r" + dpi + " " + bBoxOpts);
		strCmd.append(" -dDELAYSAFER -dBATCH -dNOPAUSE ");
		strCmd.append(" -sOutputFile=\"" + outputFileNoExt + "." + device + "\" ");
		strCmd.append(" \"" + postScriptFile + "\"");

		int res = execute(strCmd.toString(), true);
		return res;
	}

	
  /**
   * Renders the first page of a (Encapsulated)PostScript or PDF file.
   *
   * @param device
   *            ghostscript output device
   * @param dpi
   *            resolution
   * @param outputFile
   *            output file
   * @param postScriptFile
   *            input file
   * @return exit value
   */
  public static int getGhostscriptPreview(String device, String dpi,
          String outputFile, String postScriptFile) {

      String docType = FileUtil.getExtension(postScriptFile).toLowerCase();
      String bBoxOpts = "";

    // use the EPS bounding box as page size, rendered at 72 dpi
    if ("eps".equals(docType)) {
      bBoxOpts = getBoundingBox(postScriptFile);
      dpi = "72";
    }

    // build ghostscript execution command
    StringBuffer strCmd = new StringBuffer();

    if (Util.isMac()) {

      strCmd.append(getGhostscript());

    } else {
      
      strCmd.append("\"" + getGhostscript() + "\"");
    }

    strCmd.append(" -dLastPage=1  -sDEVICE=" + device + " ");
    strCmd.append(" -r" + dpi + " ");

    if (!("".equals(bBoxOpts))) strCmd.append(bBoxOpts);

    strCmd.append(" -dDELAYSAFER -dBATCH -dNOPAUSE ");
    strCmd.append(" -sOutputFile=\"" + outputFile + "\" ");
    strCmd.append(" \"" + postScriptFile + "\"");

    int exeResult = execute(strCmd.toString(), true);
      return exeResult;
  }

  /**
   * getBoundingBox.
   * 
   * @param postScriptFile
   * @return bounding box
   */
  public static String getBoundingBox(String postScriptFile) {

    int height = 0;
    int width = 0;
    String retVal = "";
    
    try {

      FileInputStream fstream = new FileInputStream(postScriptFile);
      DataInputStream in = new DataInputStream(fstream);
      BufferedReader br = new BufferedReader(new InputStreamReader(in));
      String l;
      
      while ((l = br.readLine()) != null) {
        String[] lValues = l.split(":");
        
        if ((lValues != null) && (lValues.length == 2)) {
          if ("%%BoundingBox".equals(lValues[0])) {
            
            String[] bNumbers = lValues[1].trim().split(" ");
            
            // the upper right corner gives width and height
            if ((bNumbers != null) && (bNumbers.length == 4)) {
              width = Integer.valueOf(bNumbers[2]);
              height = Integer.valueOf(bNumbers[3]);
              break;
            }
          }
        }
      }
      in.close();

    } catch (Exception e) {// Catch exception if any
      System.err.println("Error: " + e.getMessage());
    }

    if (width > 0 && height > 0) {
      retVal = "-g" + width + "x" + height;
    }

    return retVal;
  }

	/**
	 * Executes fastc for multipage gif.
	 * 
	 * @param inputImage
	 *            input image
	 * @return exit value fastc -multicount -in inputImage
	 */
	public static int executeMultiPageCount(String inputImage) {
		if (Util.isWindows()) {
			inputImage = inputImage.replaceAll("/", "\\\\");
		}
		return execute("fastc -multicount  -in \"" + inputImage + "\"", false);
	}

	/**
	 * Executes fastc for multipage gif.
	 * 
	 * @param inputImage
	 *            input image
	 * @param outputImage
	 *            output image
	 * @return exit value
	 */
	public static int executeFastcMultipageExtract(String inputImage,
			String outputImage) {

		if (Util.isWindows()) {
			inputImage = inputImage.replaceAll("/", "\\\\");
			outputImage = outputImage.replaceAll("/", "\\\\");
		}

		File f = new File(FileUtil.getPath(outputImage));
		f.mkdirs();
		return execute("fastc -multiextract  -in \"" + inputImage + "\""
				+ " -out \"" + outputImage + "\"", false);
	}

	/**
	 * Executes fastc for multipage gif.
	 * 
	 * @param inputImage
	 *            input image
	 * @param outputImage
	 *            output image
	 * @return exit value
	 */
	public static int executeFastcMultipageAppend(String inputImage,
			String outputImage, int number) {

		if (Util.isWindows()) {
			inputImage = inputImage.replaceAll("/", "\\\\");
			outputImage = outputImage.replaceAll("/", "\\\\");
		}

		File f = new File(FileUtil.getPath(outputImage));
		f.mkdirs();
		return execute("fastc -multiappend " + number + " -in \"" + inputImage
				+ "\"" + " -out \"" + outputImage + "\"", false);
	}

	/**
	 * Executes fastc with the given quality.
	 * 
	 * @param inputImage
	 *            input image
	 * @param outputImage
	 *            output image
	 * @return exit value
	 */
	public static int executeFastc(String inputImage, String outputImage,
			int quality) {

		if (Util.isWindows()) {
			inputImage = inputImage.replaceAll("/", "\\\\");
			outputImage = outputImage.replaceAll("/", "\\\\");
		}

		File f = new File(FileUtil.getPath(outputImage));
		f.mkdirs();
		return execute("fastc -quality " + quality + " -in \"" + inputImage
				+ "\"" + " -out \"" + outputImage + "\"", false);
	}

  /**
   * Executes mkisofs for creating Data CD from directoryName.
   * 
   * @param directoryName
   *            input directory name
   * @param isoFileName
   *            output iso file name
   * @param volumeName
   *            cd volume name
   * @return exit value
   */
  public static int executeMkisofsForDataCDDVD(String directoryName,
          String isoFileName, String volumeName) {
      if (Util.isWindows()) {
          directoryName = directoryName.replaceAll("/", "\\\\");
          isoFileName = isoFileName.replaceAll("/", "\\\\");
      }
      File f = new File(FileUtil.getPath(isoFileName));
      f.mkdirs();
      return execute("mkisofs -I -J -r " + "-V \"" + volumeName + "\"" + " -o \""
              + isoFileName + "\" \"" + directoryName + "\"", false);
  }

  /**
   * Executes mkisofs for creating DVD from directoryName.
   * 
   * @param directoryName
   *            input directory name
   * @param isoFileName
   *            output iso file name
   * @param volumeName
   *            dvd volume name
   * @return exit value
   */
  public static int executeMkisofsForDVD(String directoryName,
          String isoFileName, String volumeName) {
      if (Util.isWindows()) {
          directoryName = directoryName.replaceAll("/", "\\\\");
          isoFileName = isoFileName.replaceAll("/", "\\\\");
      }
      File f = new File(FileUtil.getPath(isoFileName));
      f.mkdirs();
      return execute("mkisofs -dvd-video " + "-V \"" + volumeName + "\"" + " -o \""
              + isoFileName + "\" \"" + directoryName + "\"", false);
  }

  /**
   * calculate the saturation of the image.
   * 
   */
  public static int executeFastcSaturation(String inputImage) {

		if (Util.isWindows()) {
			inputImage = inputImage.replaceAll("/", "\\\\");
		}

		int res = 0;
		try {
			res = Integer.valueOf(executeWithIndirection("fastc -saturation \"" + inputImage
					+ "\"", false).trim());
		} catch (Exception e) {

		}
		return res;
  }

  /**
   * Executes fastc with the given effect option.
   *
   * @param inputImage
   *            input image
   * @param outputImage
   *            output image
   * @param type
   * 			- fastc effect option
   * @return exit value
   */
  public static int executeFastcEffect(String inputImage, String outputImage, String type) {
    if (Util.isWindows()) {
      inputImage = inputImage.replaceAll("/", "\\\\");
      outputImage = outputImage.replaceAll("/", "\\\\");
    }
    File f = new File(FileUtil.getPath(outputImage));
    f.mkdirs();
    return execute("fastc " + type + " -in \"" + inputImage + "\"" +
              " -out \"" + outputImage + "\"", false);
  }

  /**
   * Executes hhc,cmd wrapper of HTML Help Compiler.
   * 
   * @param hhpFileName
   *            project file name
   * @return exit value
   */
  public static int executeHHC(String hhpFileName) {
      // run in the project folder with the bare file name
      String hhc = "hhc.exe " + FileUtil.getName(hhpFileName);
      return execute(FileUtil.getPath(hhpFileName), hhc, false, false);
  }

  /**
   * Sets Environment Variable.
   * 
   * @param key
   * @param val
   */
  public static int setEnvVar(String key, String val) {
      if (Util.isWindows()) {
          String command = "reg ADD HKCU\\Environment  /v " + key + " /t REG_SZ"
                  + " /d \"" + val + "\" /f";
          return execute(command, false);
      }
      //  create a hidden file on the Mac system to store the environment variable
      //  for the required ghostscript homedir - this will be used by the getGhostScript method
      else {
          try {
              TextUtil.saveTextFile(val, ".gsprofile");
          } catch (FileNotFoundException e) { 
              e.printStackTrace();
              
          } catch (IOException e) { 
              e.printStackTrace();
              
          }
          return 0;
      }
  }

  /**
   * Get Environment Variables.
   * 
   * @return properties.
   */
  public static Properties getEnvVars() throws IOException {

      Process p = null;
      Properties envVars = new Properties();
      Runtime r = Runtime.getRuntime();

      if (Util.isWindows9x()) {
          // Windows 98, ME
          p = r.exec("command.com /c set");
          parseEnvOutPut(envVars, new BufferedReader(new InputStreamReader(p
                  .getInputStream())));
      } else if (Util.isWindows()) {
          p = r.exec("cmd.exe /c reg query HKCU\\Environment");
          parseRegOutPut(envVars, new BufferedReader(new InputStreamReader(p
                  .getInputStream())));
      } else {
          // Assume Unix - Linux, Solaris and Mac
          p = r.exec("env");
          parseEnvOutPut(envVars, new BufferedReader(new InputStreamReader(p
                  .getInputStream())));
      }
      try {
          p.waitFor();
      } catch (InterruptedException e) {
          e.printStackTrace();
      }
      return envVars;

  }

  private static void parseEnvOutPut(Properties props,
          BufferedReader stdInput) throws IOException {
      String line;

      while ((line = stdInput.readLine()) != null) {
          int p = line.indexOf('=');
          if (p <= 0) {
              continue;
          }
          String key = line.substring(0, p);
          String val = "";
          if (line.length() > p + 1) {
              val = line.substring(p + 1);
          }
          props.setProperty(key, val);
      }
  }

  /**
   * An output format as follows
   *   
   * HKEY_CURRENT_USER\Environment  
   * GS_DLL    REG_EXPAND_SZ    C:\Program Files\gs\gs8.64\bin\gsdll32.dll  
   * GS_LIB   REG_EXPAND_SZ    C:\Program Files\gs\gs8.64\lib;C:\Program Files\gs\gs8.64\lib\ijs   
   * GS_PROG  REG_EXPAND_SZ    C:\Program Files\gs\gs8.64\bin\gs32.exe          
   * TEMP             REG_EXPAND_SZ  %USERPROFILE%\Local Settings\Temp  
   * TMP               REG_EXPAND_SZ  %USERPROFILE%\Local Settings\Temp         
   * USERNAME        REG_EXPAND_SZ  %USERNAME%  
   * 
   * @param props Properties
   * @param stdInput BufferedReader
   * @throws IOException
   */
  private static void parseRegOutPut(Properties props,
          BufferedReader stdInput) throws IOException {
      String line;

      while ((line = stdInput.readLine()) != null) {
          String[] lineArray = line.split("\t");
          String[] lineArray2 = line.split("    ");
          if (lineArray.length == 3) {
              props.setProperty(lineArray[0].trim(), lineArray[2].trim());
          }
          if (lineArray2.length == 4) {
              props.setProperty(lineArray2[1].trim(), lineArray2[3].trim());
          }
      }
  }

  /**
   * Builds the shell command line for the current OS.
   *
   * @param arg
   *            command
   * @param isSamePath
   *            quote the whole command on Windows
   * @param forMplayer
   *            run the command as given on Mac
   * @return command array or null for an unsupported OS
   */
  public static String[] prepareCmd(String arg, boolean isSamePath, boolean forMplayer) {

      String[] cmd = null;
      if (Util.isWindows9x()) {

          cmd = new String[ 4 ];
          cmd[ 0 ] = "command.com";
          cmd[ 1 ] = "/belownormal";
          cmd[ 2 ] = "/C";
          if (isSamePath) {
              cmd[ 3 ] = "\"" + arg + "\"";
          } else {
              cmd[ 3 ] = arg;

          }
      } else if (Util.isWindows()) {

          cmd = new String[ 4 ];
          cmd[ 0 ] = "cmd.exe";
          cmd[ 1 ] = "/belownormal";
          cmd[ 2 ] = "/C";
          if (isSamePath) {
              cmd[ 3 ] = "\"" + arg + "\"";
          } else {
              cmd[ 3 ] = arg;
          }

      } else if (Util.isMac()) {
          
          cmd = new String[ 3 ];
          cmd[ 0 ] = "sh";
          cmd[ 1 ] = "-c";
          if (forMplayer){
        	  cmd[ 2 ] = "nice -n 20 " +  arg;  
          }else if (arg.indexOf("/") == 0) {
              cmd[ 2 ] = "nice -n 20 " +  arg;  
          } else {
              cmd[ 2 ] = "nice -n 20 ./" +  arg;
          }
      }
      return cmd;
  }
  
  /**
   * Executes External Command.
   * 
   * @param arg
   *            arguments
   */
  private static int execute(String arg, boolean isSamePath) {

      return execute(CommonConfig.instance().getInstallDir(), arg, isSamePath, false);
     
  }

  /**
   * Executes External Command on a specific location arg.
   * 
   * @param arg
   *            arguments
   */
  private static int execute(String baseDir, String arg, boolean isSamePath, boolean forMplayer) {

      Process process = null;
      StreamGobbler infoGobbler = null;
      StreamGobbler errorGobbler = null;
      int exitValue = -1;
      String[] cmd = prepareCmd(arg, isSamePath, forMplayer);
      
      logger.debug("execute " +arg);
      
      if (cmd == null) {

          logger.error("Unsupported OS.");
          return -1;
      }
      if (baseDir == null || baseDir.length() == 0) {
          logger.error("Provided directory is not valid.");
          return -1;
      }

      File baseDirFile = new File(baseDir);
      if (!baseDirFile.exists() || !baseDirFile.isDirectory()) {
          logger.error("Provided directory is not valid.");
          return -1;
      }

      try {
          process = rt.exec(cmd, null, baseDirFile);
          
          infoGobbler = new StreamGobbler(process.getInputStream());  // read output stream
          
          errorGobbler = new StreamGobbler(process.getErrorStream()); // read error stream
          
          infoGobbler.start();
          errorGobbler.start();
          
          exitValue = process.waitFor();
          infoGobbler.join();
          errorGobbler.join();

          if (errorGobbler.getOutput() != null
                  && errorGobbler.getOutput().length() > 0) {

              String errorMessage = "Command:  "
                      + arg
                      + " ; Output message: "
                      + infoGobbler.getOutput()
                      + " ; Error message: " + errorGobbler.getOutput();
              
              logger.error(errorMessage);
              System.out.println(
            		exitValue  + "After Command:  "
                            + arg
                            + " ; Output message: "
                            + infoGobbler.getOutput()
                            + " ; Error message: "
                            + errorGobbler.getOutput());


              if (errorGobbler.getOutput().indexOf(
                      "not recognized as an internal or external command") > 0) {
            	  exitValue = -1;
                  throw new IOException("A command is not in the install folder. Please, reinstall.");

              } else if (errorGobbler.getOutput().indexOf(
                      "syntax is incorrect") > 0)
                  throw new IOException("A command is not in the install folder. Please, reinstall.");
              else if (exitValue != 0)
            	  exitValue = -1;
          }

          String message = exitValue + "After Command:  "
          + arg
          + " ; Output message: "
          + infoGobbler.getOutput()
          + " ; Error message: "
          + errorGobbler.getOutput();
          System.out.println(message);
          logger.debug(message);
          
      } catch (IOException e) {
          System.out.println("Util.execute: " + e.getMessage());
          logger.error(e);
          exitValue = -1;

      } catch (InterruptedException e) {
          System.out.println(e.getMessage());
          logger.error(e);
          exitValue = -1;
      }
      return exitValue;
  }
  
  /**
   * Executes External Command in the install folder and returns its output.
   * 
   * @param arg
   *            arguments
   */
  private static String executeWithIndirection(String arg, boolean isSamePath) throws ExifToolException {
	  StringBuilder process  = new StringBuilder();
	  return executeWithIndirection(CommonConfig.instance().getInstallDir(), arg, isSamePath, process) ;
  }
  
  /**
   * Executes External Command on a specific location and returns its output.
   * 
   * @param arg
   *            arguments
   */
  private static String executeWithIndirection(String baseDir, 
		  String arg, 
		  boolean isSamePath, 
		  StringBuilder strBuilder) throws ExifToolException {

      Process process = null;
      StreamGobbler infoGobbler = null;
      StreamGobbler errorGobbler = null;
      int exitValue = -1;
      String[] cmd = prepareCmd(arg, isSamePath, false);
      if (cmd == null) {

          logger.error("Unsupported OS.");
          return "";
      }
      if (baseDir == null || baseDir.length() == 0) {
          logger.error("Provided directory is not valid.");
          return "";
      }

      File baseDirFile = new File(baseDir);
      if (!baseDirFile.exists() || !baseDirFile.isDirectory()) {
          logger.error("Provided directory is not valid.");
          return "";
      }

      try {
          process = rt.exec(cmd, null, baseDirFile);
          
          infoGobbler = new StreamGobbler(process.getInputStream(), strBuilder);  // read output stream
          
          errorGobbler = new StreamGobbler(process.getErrorStream()); // read error stream
          
          infoGobbler.start();
          errorGobbler.start();
          
          exitValue = process.waitFor();
          infoGobbler.join();
          errorGobbler.join();
          strBuilder.append(errorGobbler.getOutput());

          if(exitValue != 0 && strBuilder.toString().length()<=0){
        	  throw new ExifToolException("Error occured "+exitValue);
          } 
      } catch (IOException e) {
    	throw new ExifToolException("Error occured: "+e.getMessage());
      } catch (InterruptedException e) {
    	  throw new ExifToolException("Error occured: "+e.getMessage());
      }
      return strBuilder.toString();
  }
  
	/**
	 * killProcess.
	 * 
	 * @param process
	 */
	public static void killProcess(Process process) {
		if (process != null) {
			process.destroy();
		}
	}

	/**
	 * killAll.
	 * 
	 */
	public static synchronized void killAll() {
				
	}
  
}
