/*
 * Static helpers for chat attachments: per-user storage paths, a network check, EXIF rotation, and
 * the small XML envelope that carries a file reference inside a message body. buildFileInfoXml
 * writes that envelope and parseFileInfo reads it back into a {URI, type, extension} triple,
 * falling back to treating the body as plain text. The directory helpers create missing folders on
 * demand through ensureDirectory and return null when creation fails.
 */
package app.chat;

import android.content.Context;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Xml;

import com.dalritra.android.me.Contants;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;

public class ChatFiles
{
  static MediaPlayer player = null;

  public static String getStringResource(Context ctx, int resId)
  {
    return ctx.getResources().getString(resId);
  }

  public static boolean isNetworkAvailable(Context context)
  {
    boolean isInternetAvailable = false;
    ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

    if (connectivityManager != null)
    {
      NetworkInfo info = connectivityManager.getActiveNetworkInfo();
      // Only an active network that reports itself available counts; no active network yields
      // false.
      isInternetAvailable = (info != null) && (info.isAvailable());
    }

    return isInternetAvailable;
  }

  public static boolean isAddressBookPresent(String sipid)
  {
    String abPath = getAddressBookPath(sipid);
    if (abPath == null)
    {
      return false;
    }

    File file = new File(abPath);

    return file.exists();
  }

  public static String getAddressBookPath(String sipid)
  {
    String filesPath = getUserFilesDir();

    // When the shared address-book flag is set, every account resolves to the same fixed folder
    // instead of the given id.
    if (Contants.TOTAL_PERSON_SINGLE_AddressBook) sipid = "liaoning_user";
    ensureDirectory(filesPath + "/" + sipid);

    String path = filesPath + "/" + sipid + "/" + "en_book.dat";

    return path;
  }

  public static String getUserFilesDir()
  {
    String packageName = Contants.pkg;
    String path = "data/data/" + packageName + "/files/";

    // Returns null if the base files folder or the per-user folder under it cannot be created.
    if (!ensureDirectory(path))
    {
      return null;
    }

    String user = Contants.LastLoginAccount;
    if (Contants.TOTAL_PERSON_SINGLE_AddressBook) user = "liaoning_user";
    path = path + user;

    if (!ensureDirectory(path))
    {
      return null;
    }

    return path;
  }

  public static String getNestedFilesDir()
  {
    String packageName = Contants.pkg;
    String path = "data/data/" + packageName + "/files/files/";

    if (!ensureDirectory(path))
    {
      return null;
    }

    return path;
  }

  public static boolean ensureDirectory(String path)
  {
    File dir = new File(path);

    // Returns true whenever something already exists at the path, without checking that it is a
    // directory; otherwise returns the result of creating it and any parents.
    if (!dir.exists())
    {
      return dir.mkdirs();
    }

    return true;
  }

  // Returns {file URI, file type, file type extension}; plain text yields {text, null, null}
  public static String[] parseFileInfo(String xml)
  {
    String[] fileInfo = new String[3];

    XmlPullParser parser = Xml.newPullParser();

    ByteArrayInputStream inputStream = null;
    try {
      // Blank or null input is returned as plain text without parsing.
      if ((xml == null) || (xml.trim().equals("")))
      {
        fileInfo[0] = xml;
        fileInfo[1] = null;
        return fileInfo;
      }
      // An XML declaration is prepended so the fragment parses as a document.
      String document = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + xml;

      inputStream = new ByteArrayInputStream(document.getBytes());
    }
    catch (Exception e)
    {
      fileInfo[0] = xml;
      fileInfo[1] = null;
      return fileInfo;
    }

    try
    {
      parser.setInput(inputStream, "UTF-8");

      // For example the body from buildFileInfoXml("abc", "AUDIO") yields {abc, AUDIO, 3gp}.
      for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
      {
        switch (event)
        {
        case XmlPullParser.START_TAG:
          String name = parser.getName();

          // Tag names match case-insensitively, and a File_Type other than IMAGE, AUDIO or VIDEO
          // leaves the type null so callers treat the body as text.
          if (name.equalsIgnoreCase("File_URI"))
          {
            fileInfo[0] = parser.nextText();
          }
          if (name.equalsIgnoreCase("File_Type_Ext"))
          {
            fileInfo[2] = parser.nextText();
          }
          if (name.equalsIgnoreCase("File_Type"))
          {
            String fileType = parser.nextText();

            if ("IMAGE".equals(fileType)) fileInfo[1] = "IMAGE"; else if ("AUDIO".equals(fileType)) fileInfo[1] = "AUDIO"; else
              if ("VIDEO".equals(fileType)) fileInfo[1] = "VIDEO"; 
          }
          break;
        default:
          break;
        }
      }
      // A parsed body without a non-blank File_URI is reverted to plain text with a null type.
      if ((fileInfo[0] == null) || (fileInfo[0].trim().equals("")))
      {
        fileInfo[0] = xml;
        fileInfo[1] = null;
      }
    }
    catch (Exception e)
    {
      fileInfo[0] = xml;
      fileInfo[1] = null;
      return fileInfo;
    }
    return fileInfo;
  }

  public static String buildFileInfoXml(String filePath, String mimetype)
  {
    String fileType = null;
    String suffix = "";

    // The tags mirror what parseFileInfo reads; an unrecognised mimetype writes the text null as
    // the type, which parseFileInfo does not accept, so the body reads back as text.
    if (mimetype.equals("IMAGE")) { fileType = "IMAGE"; suffix = "png"; }
    if (mimetype.equals("AUDIO")) { fileType = "AUDIO"; suffix = "3gp"; }
    if (mimetype.equals("VIDEO")) { fileType = "VIDEO"; suffix = "3gp"; }

    String cmlInfo = "<File-Info><File_Type>" + fileType + "</File_Type><File_Type_Ext>" + suffix + "</File_Type_Ext><File_URI>" + filePath + "</File_URI></File-Info>";

    return cmlInfo;
  }

  public static int getImageRotation(String filePath)
  {
    int rotation = 0;
    try {
      ExifInterface exifInterface = new ExifInterface(filePath);
      int value = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

      // A missing orientation and any value other than the three rotations, including flips, give
      // 0; read errors also give 0.
      if (value != -1)
        switch (value)
        {
        case ExifInterface.ORIENTATION_ROTATE_180:
          rotation = 180;
          break;
        case ExifInterface.ORIENTATION_ROTATE_90:
          rotation = 90;
          break;
        case ExifInterface.ORIENTATION_ROTATE_270:
          rotation = 270;
        }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }

    return rotation;
  }
}
