/*
 * Plays or loops a sound file through an AudioClip, then sleeps the calling thread for the given
 * milliseconds; the clip is loaded on first use and reused by later calls, whatever filename they
 * pass.
 */
package anl.util.media;

import java.applet.Applet;
import java.applet.AudioClip;
import java.io.File;
import java.net.MalformedURLException;

public class PlayAudioFile {

    AudioClip ac;

    public void load(String filename) {
	File f = new File(filename);
	try {
	    ac = Applet.newAudioClip(f.toURL());
	} catch (MalformedURLException e) { }
    }
    
    public void loop(String filename, long length) {
	if (ac == null)
	    load(filename);
	// The loop keeps going after the sleep returns, until stop is called.
	ac.loop();
	try {
	    Thread.sleep(length);
	} catch (InterruptedException e) {}
    }
    
    public static void main(String[] args) {
	if (args.length < 2)
	    return;
	long sleep;
	try {
	    // args[1] is the play time in milliseconds; a value that does not parse falls back to
	    // 5000.
	    sleep = Long.parseLong(args[1]);
	} catch (NumberFormatException e) {
	    sleep = 5000;
	}
	PlayAudioFile play = new PlayAudioFile();
	play.play(args[0], sleep);
	System.exit(0);
    }
    
    public void play(String filename, long length) {
	if (ac == null)
	    load(filename);
	ac.play();
	try {
	    Thread.sleep(length);
	} catch (InterruptedException e) {}
    }
    
    public void stop() {
	if (ac!=null) ac.stop();
    }
}
