package com.cyleno.update;

import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.FileSystemErrorException;
import com.cyleno.exception.InternalSystemErrorException;
import com.cyleno.util.UrlConnectionWorker;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

class UpdateInfoWorker extends UrlConnectionWorker {

    Properties properties = new Properties();

    String getProperty(String key) {
        return properties.getProperty(key);
    }

    public UpdateInfoWorker() {
        this.setIgnorePrevWorkerCancelled(false);
    }

    /**
     * method that executes the logic of the worker
     * note: each implementation is responsible to set the progress
     *       e.g. by  <code>setStepCount</code> and <code>setCurrentStep</code>
     *       or <code>increamentCurrentStep</code>
     *
     * @throws ApplicationException any normal exceptions
     */
    protected void execute() throws ApplicationException {
        try {
            URL url;

            try {
                url =new URL( strings[1] );//$NON-NLS-1$
            }
            catch ( MalformedURLException e ) {
                throw new InternalSystemErrorException( e );
            }

            URLConnection conn = connect(url);
            if (conn == null) return;
            this.properties.load(conn.getInputStream());
        } catch (InterruptedIOException iioe) {
            //not necessarily a problem, just stop the transaction
        } catch (IOException e) {
            throw new FileSystemErrorException(e);
        }
    }

    /**
     * indicates whether the worker have a numeric progress and reaches 100% at the end
     * if not the graphical interface should simulate an "infinite progress bar"
     * @return boolean true if the worker is indeterminate else false
     */
    public boolean isIndeterminate() {
        return true;
    }

    /**
     * provides the name of the worker
     * @return String name of worker
     */
    public String getDescription() {
        return Messages.getString(strings[0]);//$NON-NLS-1$
    }

    private static String strings[];

    static
    {
        String decryptedstrings[] = new String[2];
        String s = "".intern();
        char ac[] = s.toCharArray();
        int size = ac.length;
        for(int i = 0; i < size; i++)
        {
            char c = ac[i];
            switch(i % 5)
            {
            case 0: // '\0'
                ac[i] = (char)(c ^ 0x65);
                break;

            case 1: // '\001'
                ac[i] = (char)(c ^ 0x38);
                break;

            case 2: // '\002'
                ac[i] = (char)(c ^ 0x57);
                break;

            case 3: // '\003'
                ac[i] = (char)(c ^ 0x1c);
                break;

            default:
                ac[i] = (char)(c ^ 0x34);
                break;
            }
        }

        String s1 = (new String(ac)).intern();
        int i1 = size;
        decryptedstrings[0] = s1;
        s = "".intern();
        ac = s.toCharArray();
        size = ac.length;
        for(int j1 = 0; j1 < size; j1++)
        {
            char c1 = ac[j1];
            switch(j1 % 5)
            {
            case 0: // '\0'
                ac[j1] = (char)(c1 ^ 0x65);
                break;

            case 1: // '\001'
                ac[j1] = (char)(c1 ^ 0x38);
                break;

            case 2: // '\002'
                ac[j1] = (char)(c1 ^ 0x57);
                break;

            case 3: // '\003'
                ac[j1] = (char)(c1 ^ 0x1c);
                break;

            default:
                ac[j1] = (char)(c1 ^ 0x34);
                break;
            }
        }

        s1 = (new String(ac)).intern();
        i1 = size;
        decryptedstrings[1] = s1;
        strings = decryptedstrings;
    }
}
