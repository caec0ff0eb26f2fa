/*
 * Describes one movie chosen for protection. From the source file name it derives a JMF content
 * type by extension, a base name, an output HTML file in DestDir.dir and a generated code for the
 * parameter file. getListName maps the type to a list file name and gives null for MPEG or unknown
 * types.
 */
package com.zenrovik.msafe;

import java.awt.Dimension;
import java.io.File;
import java.util.Date;

class AppSpec { 

    static String QT="video.quicktime";
    static String MPG="video.mpeg";
    static String AVI="video.x_msvideo";
    static String VIV="video.vivo";

    static final String ABC="ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    static int count;
    String name,type,origname,paramfile,mainclass;
    File file,srcfile;
    Dimension dim;

    AppSpec() {
    }

    AppSpec(File file) {
        srcfile=file;
        origname=file.getName();
        type=getType(origname);
        // The name is cut at the first dot, so movie.part1.mov gives movie; a name without a dot
        // makes indexOf return -1 and substring throw.
        name=origname.substring(0,origname.indexOf("."));
	this.file=new File(DestDir.dir,name+".html");
        paramfile=getCode();    
    }

    static boolean ends(String test,String tail) {
        int l1=test.length(),l2=tail.length();
        // Case-insensitive match of the final characters; a tail longer than the test string gives
        // a negative offset, and regionMatches then returns false.
        if (test.regionMatches(true,l1-l2,tail,0,l2)) return true;
        else return false;
    }

    // Builds a unique name from a rotating letter and the current time
    static String getCode() {
	String tm=String.valueOf(new Date().getTime());
        // The letter cycles A to Z through the shared count, and the millisecond time drops its
        // first two digits; count 0 and time 1234567890123 give A34567890123.
        String res= ABC.charAt(count)+tm.substring(2);
        count++;
        if (count==26) count=0;
	return res;
    }

    String getListName() {
        if (type.equals(QT)) return "quicktime.list";
        if (type.equals(AVI)) return "avi.list";
        if (type.equals(VIV)) return "vivo.list";
        return null;
    }

    static String getType (String name) {
        if (ends(name,".mov")) return QT;
        if (ends(name,".mpg")) return MPG;
        if (ends(name,".avi")) return AVI;
        if (ends(name,".viv")) return VIV;
        if (ends(name,".mpeg")) return MPG;
        if (ends(name,".qt")) return QT;
        return null;
    }
}
