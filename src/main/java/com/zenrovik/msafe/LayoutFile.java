/*
 * Builds the output JAR for one movie applet, then places it beside the movie or under a relative
 * folder of the destination directory. doSave drives the whole process. It writes a parameter file
 * of preferences through a CRC32 checksum, then adds the movie entry, the parameter file, the
 * loader classes and any listed player files to a temporary ZIP. It then closes the archive,
 * creates the HTML page and moves the archive into place. The add methods share the static zos
 * stream, the buf copy buffer and the inc and PREF values that doSave sets first, so they work
 * only inside a doSave run, and runs must not overlap.
 */
package com.zenrovik.msafe;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.Date;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class LayoutFile {

   /** Name of the classes that get loaded. The first class is the main
       class.
   */
   static  String[] classlib = { "x.class", "MediaDataSource.class", "MediaStream.class" };
   public static final String PARAM_FILE = "$.t";
   public static final String CODE_FILE = "$$.t";
   static final String SUFFIX = ".jar";
   static Date today;
   static ZipOutputStream zos;
   static FileOutputStream cfos;
   static ZipFile ozf;
   /**
    * Byte shift applied to movie data, where 0 leaves it unchanged; doSave sets it before addFile
    * reads it.
    */
   static int inc=0;
   /**
    * Copy buffer shared by every add method and by writeShifted.
    */
   static byte[] buf = new byte[512];
   /**
    * Random filler written ahead of the movie bytes; PREFLEN is its length, which is also recorded
    * in the parameter file.
    */
   static byte[] PREF;
   static int PREFLEN;
   static boolean PREFDONE;

    /** Copy a movie into the JAR file
    */
   static boolean addFile (File f, String s, long crc)  {

       if (!f.exists()) {
           new ESZap ("Can't find movie "+f.getAbsolutePath()+" for loading");
           return false;
       }

       // The entry holds PREFLEN filler bytes, then the 8-byte CRC of the parameter file, then the
       // movie bytes, each shifted by inc when inc is non-zero.
       try (FileInputStream fis = new FileInputStream (f)) {
           zos.putNextEntry(new ZipEntry(s));
           // This wrapper is used only to write the long and is never closed, so zos stays open
           // for later entries.
           DataOutputStream os = new DataOutputStream (zos);
           zos.write (PREF,0,PREFLEN);
           os.writeLong (crc);

           int n;
           while ((n = fis.read(buf)) != -1) {
              // Byte addition wraps: with inc 5, 0xFE becomes 0x03.
              if (inc!=0) 
                for (int i=0; i<n; i++) buf[i]+=inc;
              zos.write(buf,0,n);
           }
       }
       catch (IOException ex) {
           new ESZap ("Error writing archive entry "+f.getName());
           return false;
       }
       return true;
   }

   static boolean addManifest() {
       /* Insert a manifest */
       try {
           // The manifest holds only the version line and is the first entry of the archive.
           zos.putNextEntry (new ZipEntry("META-INF/MANIFEST.MF"));
           byte[] b = "Manifest-Version: 1.0\r\n".getBytes();
           zos.write (b,0,b.length);            
       }
       catch (IOException ex) {
          new ESZap ("Error writing JAR manifest.");
          return false;
       }
       return true; 
   }

   static boolean addZipFile (File f, String s)  {

       if (!f.exists()) {
           new ESZap ("Can't find file "+f.getAbsolutePath()+" for loading");
           return false;
       }

       try (FileInputStream fis = new FileInputStream (f)) {
           // A null name stores the entry under the file's own name.
           zos.putNextEntry(new ZipEntry((s==null)? f.getName() : s));
           int n;
           while ((n = fis.read(buf)) != -1) {
              zos.write(buf,0,n);
           }
      }
      catch (IOException ex) {
          new ESZap ("Error writing archive entry "+f.getName());
          return false;
      }
      return true;
  }

  static boolean addZipSystemFile (String s)  {

      /* Open the requested resource */
      try (InputStream fis = ESUtils.cls.getResourceAsStream("applets/"+s)) {
         // A resource missing under applets/ gives a null stream; the read that follows then fails
         // into the catch below and is reported like a write error.
         zos.putNextEntry(new ZipEntry(s));

         int n;
         while ((n = fis.read(buf)) != -1) {
            zos.write(buf,0,n);
         }
      }
      catch (Exception ex) {
            new ESZap ("Error writing archive entry "+s);
            return false;
      }
      return true;
   }

  /** Create a byte array of a random length part 
   */
  static void createPref() {
      Random r = new Random();
      // Length is 16 to 31; each byte is 0 to 254 from nextInt(255), cast to byte.
      PREFLEN = 16+r.nextInt(16);
      PREF = new byte[PREFLEN];
      for (int i=0; i<PREFLEN; i++) PREF[i]=(byte) r.nextInt(255);
  }

  /** Create the JAR file, its parameter file and the HTML file
  */
  static boolean doSave(AppSpec newapp, RunProgress p) {
      File tmpfile = null;
      File parmfile = null;
      OutputStream fos = null;
      int n=0;

      // crc accumulates every byte written to the parameter file through the CheckedOutputStream;
      // its final value is stored inside the movie entry.
      CRC32 crc = new CRC32();
      DataOutputStream os = null;
      today = new Date();
      // Must run before the parameter file is written, since PREFLEN goes into it, and before
      // addFile writes PREF.
      createPref();
      String s2 = null;

      /* create a temporary file to store the applet */
      try {
          tmpfile = File.createTempFile("ISF#","tmp",SysProps.TMP_DIR);
          tmpfile.deleteOnExit();
          fos =  new FileOutputStream(tmpfile);
          zos = new ZipOutputStream(fos);

          if (!addManifest()) return false;              
          /* create a file to hold the parameters */
          parmfile = File.createTempFile("ISF#","tmp",SysProps.TMP_DIR);
          parmfile.deleteOnExit();
          fos = new FileOutputStream(parmfile);
          fos = new CheckedOutputStream(fos,crc);
          os = new DataOutputStream (fos);
          // The fields carry no tags, so their order is the format: three texts, day check, date,
          // author, optional id, link target and URL, start flag, ending option, control flag,
          // media type, shift, prefix length, coded name and movie size.
          os.writeUTF (EditPrefs.jmf.getText());
          os.writeUTF (EditPrefs.expired.getText());
          os.writeUTF (EditPrefs.denied.getText());
          os.writeLong (ISLib.getDayCheck());
          os.writeLong (EditPrefs.dp.getDate());
          os.writeUTF (ISLib.getAuthor());

          /* Write information on the distributor name/authorization code + value */
          if ((EditPrefs.checkid.isSelected()) && (!EditPrefs.id.getText().equals(""))){
              os.writeBoolean(true);
              s2 = EditPrefs.id.getText();
              if (s2.regionMatches(true,0,"http://",0,7) && s2.length()>7) {
                  s2 = s2.substring(7);
                  EditPrefs.id.setText(s2);
              }
              os.writeUTF(s2);  
          }
          else {
              os.writeBoolean(false);
          }

          /* Write information on what to do when the applet dies */
          s2 = EditPrefs.url.getURL();
          os.writeUTF (EditPrefs.url.getTarget());
          os.writeUTF (s2);
          os.writeBoolean (EditPrefs.begin.isYes());
          os.writeInt (EditPrefs.ending.getOption());
          os.writeBoolean (EditPrefs.control.isYes());
          os.writeUTF(newapp.type);

          if (EditPrefs.encode.isYes()) {
              // The shift is 3 to 9 when encoding is on and 0 otherwise, and it is stored in the
              // parameter file either way.
              inc = 3+(new Random()).nextInt(7);
              os.writeInt(inc);
          }
          else {
              inc =0;
              os.writeInt(0);
          }
          os.writeInt(PREFLEN);

          /* get the coded version of the filename */
          s2 = AppSpec.getCode();
          // This coded name is also the movie entry name, s2 plus .t, used in addFile below.
          os.writeUTF(s2);

          /* Write the file size */
          os.writeLong(newapp.srcfile.length());
          // Closing here completes the checksum before addFile reads crc.getValue().
          os.close();
          fos.close();
      }
      catch (IOException ex) {
          new ESZap ("Error '"+ex.getMessage()+"' creating parameter file.");
          return false;
      }

      /* Add our movie to the JAR file */
      if (EditPrefs.fileloc.isYes()) {
          p.setMsg("Loading movie");
          // Without this option no movie entry is written, though the parameter file still records
          // the coded name and size.
          if (!addFile (newapp.srcfile, s2+".t", crc.getValue())) return false;
      }

      /* Load up the encoded parameter file: this is where everything else 
         is held */
      if (!addZipFile (parmfile, newapp.paramfile+".t")) {
          new ESZap ("Unable to add parameter file.");
          return false;        
      }

      // Numbers the progress messages for the player files.
      int count = 1;

      /* Store the main loader files */
      n = classlib.length;
      p.setMsg("Loading JAR file");
      // Loader classes are copied from this program's own resources under applets/.
      for (int i=0; i<n; i++) {
          if (!addZipSystemFile(classlib[i])) {
              new ESZap ("Unable to save "+classlib[i]+" in JAR file.");
              return false;
          }
      }

      /* Prepare to record additional files needed for the player 
         The first class SHOULD be the main class of the applet.
      */
      newapp.mainclass = classlib[0];

      /* Load the player files from a list file in lists/
      */
      if (!EditPrefs.plugin.isYes()) {
          // A null list name means no player file list exists for this media, so a warning is
          // shown instead.
          String listfile = newapp.getListName();
          if (listfile != null) {
              String fname = "lists/"+listfile;
              try {
                  /* Read the list of player files */
                  LineNumberReader lr = new LineNumberReader(
                  new InputStreamReader(ESUtils.cls.getResourceAsStream(fname)));
                  String s;
                  while ((s = lr.readLine()) != null) {
                      // Lines starting with * are skipped; each other line is a resource path
                      // under applets/ copied into the JAR.
                      if (!s.startsWith("*")) {
                          p.setMsg("Loading player file "+(count++));
                          addZipSystemFile(s);
                      }
                  }
                  lr.close();
              }
              catch (Exception e) {
                  new ESZap ("Unable to read add the decoder software");
                  return false;
              }
          }
          else {
              if (OptionMenu.warn.isYes()) 
                  new ESMsg ("Unable to include the player for '"+newapp.name+"' in the JAR file");
          }
      }
  
      /* Close the zipped player file */
      try {
	  // Closing writes the ZIP central directory, so the temporary file becomes a complete archive
	  // only after this.
	  zos.close(); 
      }
      catch (IOException ex) {
	  new ESZap ("Error closing JAR file.");
	  return false;
      }

      /* Create a base HTML file */
      p.setMsg ("Saving JAR file");
      // The HTML page is created before the archive is moved into place.
      if (!HTMLCreator.createHTML(newapp)) return false;

      File f = null;
      if (EditPrefs.relative.isYes()) {
          String sf = EditPrefs.reldir.getText();
          File dir = DestDir.dir;
          boolean finished = false;
          int startIndex=0;
          // Walks the slash-separated relative path one level at a time, creating each missing
          // directory: 'a/b' gives dir/a, then dir/a/b.
          do {
              int i = sf.indexOf('/',startIndex);
              if (i<0) {
                  dir = new File(dir,sf.substring(startIndex));
                  finished = true;
              }
              else dir = new File(dir,sf.substring(startIndex,i));
              if (!dir.exists()) dir.mkdir();
              if (finished) break;
              startIndex = i+1;
          } while (true);

          f = new File (dir, newapp.name+SUFFIX);
      }
      else
          f = new File (newapp.file.getParent(),newapp.name+SUFFIX);

      // Any existing JAR of the same name is removed first so the new archive replaces it.
      if (f.exists()) f.delete();

      /* rename the temporary file to the real deal, or copy it where a rename can't reach, such as
         another volume */
      if (!tmpfile.renameTo(f)) return ESUtils.copyFile(tmpfile, f);
      return true;
   }

   /**
    * Copies f to os, adding inc to every byte with wraparound as addFile does but with no filler
    * or CRC. It shares buf, so it must not run during another copy. A missing file is reported and
    * nothing is written, and os is left open.
    */
   static void writeShifted(File f, OutputStream os, int inc) throws IOException {
       FileInputStream fis;
       int n;
       if (!f.exists()) {
           new ESZap ("Unable to find file "+f.getName());
           return;
       }     
       fis = new FileInputStream (f);
       while ((n = fis.read(buf)) != -1) {
           for (int i=0; i<n; i++) buf[i]+=inc;
           os.write(buf,0,n);
       }
       fis.close();
   }  

   /**
    * Takes the hundreds and tens digits of currentTime, so 1234567 gives '56'. They are returned
    * only if applets/com/zenrovik/check/IS56.class exists as a resource, otherwise '0'. Fewer than
    * three digits gives '0'.
    */
   static String getISNum (long currentTime) {
        String str = String.valueOf (currentTime);
        int count = str.length();
        if (count<3) str="0";
        else 
            str = str.substring(count-3,count-1);
       URL u = ESUtils.cls.getResource("applets/com/zenrovik/check/IS"+str+".class");
       return (u==null) ? "0" : str;
   }
}
