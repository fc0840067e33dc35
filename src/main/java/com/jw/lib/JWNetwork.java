/*
 * Connects native game code to Android services and runs a single TCP connection to a game server.
 * Static helpers convert strings and numbers to byte arrays, open URLs, read device identifiers
 * and start GCM registration, all through the context given to SetMainContext. connect opens a
 * socket and starts a thread that splits the stream into packets, each a 16-byte header followed
 * by a body whose size the header gives. Every packet and every disconnect is handed to native
 * code on the Cocos2dx GL thread. Connection and receive state are static, so there is one
 * connection at a time.
 */
package com.jw.lib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.igaworks.adpopcorn.interfaces.AdPOPcornLauncher;
import com.dallaria.DallaRiaInApp;
import com.tw.mirizo.KnightWars;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxActivity;

/////////////////////////////////////////////////////////////////////////
public class JWNetwork implements Runnable
{
	/**
	 * Must be set before the other calls; disconnect and run cast it to Cocos2dxActivity to reach
	 * the GL thread.
	 */
	static Context mainApp=null;
	public static void SetMainContext(Context ctx)
	{
		mainApp=ctx;
	}
	public static void callOpenOfferWall(){
		AdPOPcornLauncher.openOfferWall(mainApp);
		
	} 	
	public static void openTapJoy(){
	}
	public static byte[] JniUTFEncoding(String strOrg)
	{
		byte[] retv=null;
        try {
            // UTF-16LE writes two bytes per code unit, low byte first, so "A" becomes 41 00; any
            // failure, such as a null input, returns null.
            retv = strOrg.getBytes("UTF-16LE");
        } catch (Exception e) {
        }
        
        return retv; 
	}
	public static String JniUTFDecoding(byte[] utfData)
	{
		String strUTF=null;
		try {
			// trim removes leading and trailing characters up to U+0020, trailing NUL characters
			// included; null is returned when decoding fails.
			String strTrim = new String(utfData, "UTF-16LE");
			strUTF=strTrim.trim();
        } catch (Exception e) {
        }
    
        return strUTF;
	}
	public static void JniOpenUrl( final String url)
	{
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		
		mainApp.startActivity(intent);
	}
	
	public static String JniGetGcmKey()
	{
		return KnightWars.getGcmKey();
	}
	
	public static String JniGetModel()
	{	
		return Build.MODEL;
	}	 
	
	public static void jniVibrate(final int msec)
	{
		KnightWars.jniVibrate(msec);
	}
	public static void kakaoRun(final int item)
	{
		KnightWars.kakaoRun(item);
	}
	
	public static int JniGetIdentifier( final int iType)
	{
		int iId = 1247236939;
        // The fixed value is returned only when DallaRiaInApp.getIdentifier throws.
        try    {
              iId = DallaRiaInApp.getIdentifier(iType);
        }
        catch( Exception e){}      
        return iId;
	}
	public static String getUUId(){
		return DallaRiaInApp.getUUID();
	}
	private static void runOnUiThread(Runnable runnable) {
		
	}
	public static String JniGetPhoneNum()
	{
		String strNumber;
		String TAG = "UUID";
		
		// GCM registration starts only when no registration id is stored yet; any failure is
		// ignored so the number lookup below still runs.
		try{
			KnightWars.GCM_Key = GCMRegistrar.getRegistrationId(mainApp);
			if( KnightWars.GCM_Key.equals("") )
			{
				GCMRegistrar.register(mainApp, KnightWars.GCM_SENDER_ID);
			}
		}catch( Exception e){
		}
		
		try{
	        TelephonyManager mTelephonyMgr;
	        mTelephonyMgr = (TelephonyManager)mainApp.getSystemService(Context.TELEPHONY_SERVICE); 
	        
	        // A null number throws at length() below and lands in the catch, which falls back to
	        // the device UUID, as an empty number does.
	        strNumber = mTelephonyMgr.getLine1Number();
	        
	        // 전화번호가 없을때는 단말기ID를 전화번호처럼 된다.

	        if (strNumber.length() > 0)
	        {
	            // Example: "+82-10-1234-5678" loses its dashes to give "+821012345678", then the
	            // leading "+82" becomes "0", giving "01012345678".
	            strNumber = strNumber.replace("-", "");
	            strNumber = strNumber.replaceFirst("\\+[8][2]", "0");
	            strNumber = strNumber.replace("+82", "0");
	            Log.e(TAG, "phone" + strNumber );
	        }
	        else
	        {
	        	strNumber = DallaRiaInApp.getUUID();
	            Log.e(TAG, "device" + strNumber );
	        }
        } catch( Exception e){
	    	Log.e(TAG, "exception"+e );
	    	strNumber = DallaRiaInApp.getUUID();
	    	Log.e(TAG, "exception device"+strNumber );
	    }
        
        
        return strNumber;
	}

	public JWNetwork()
	{		
		// Each reader thread is a new instance, so every connect writes length 0 into SendHeader
		// and clears its error byte.
		reverseIntToByte4(SendHeader, 0, OFFSET_LENGTH);
		SendHeader[OFFSET_ERROR] = 0;		
    }
	
	public static boolean isConnect()
	{
		return m_bConnect;
	}
	
    public static boolean connect(String ip, int port)
    {
    	try
    	{ 
    		// Any previous connection is closed first, which posts its disconnect callback; the
    		// old reader thread then ends without touching the new connection.
    		disconnect();
    		
    		socket = new Socket(ip, port);           
            reader = socket.getInputStream();
            writer = socket.getOutputStream();
            
            m_bConnect = true;
            // The receive state is static and shared, so it is reset before the new reader thread
            // starts.
            bHeaderMode = true;
            nOffset = 0;
            nRead = nHeaderSize;
            
    		Thread thread = new Thread(new JWNetwork());
    		thread.start();

    		return true;
    	}
    	catch (Exception e)
    	{     
    		MyLog.d("ClientSocket",e.toString());    		
    		return false;
    	}    	
    }

    public static void disconnect()
	{	
		// After the first call clears the flag, further calls do nothing, so the callback is
		// posted once per connection.
		if (m_bConnect == true)
		{    		
			MyLog.d("ClientSocket", "DisconnectSocket");
			m_bConnect = false;
			
			try
			{
				reader.close();
				writer.close();
				socket.close();
			}
			catch (Exception e)
			{
				MyLog.d("ClientSocket", e.toString());
			}
			finally
			{
				// The fields are nulled even when closing fails, which lets run see that its
				// stream is no longer the current one.
				reader = null;
				writer = null;
				socket = null;
			}

			// Call Back
			((Cocos2dxActivity)mainApp).runOnGLThread(new Runnable() {
    		     public void run() {	
    		    	 NativeCDisconnectCB(0);
    		     }
	        });
		}
	}
    
    public static boolean sendPacket(byte[] header, int headerSize, byte[] data, int dataSize)
	{
		int size;		
		boolean bResult;
		
		bResult = false;
		
		if (m_bConnect == true)
		{
			// SendData grows to fit and never shrinks: a 16-byte header with 5000 data bytes makes
			// it 5016 bytes, which also raises the cap on the first body buffer in run.
			if (headerSize + dataSize > SendData.length) SendData = new byte[headerSize + dataSize];
			System.arraycopy(header, 0, SendData, 0, headerSize);
			if (dataSize > 0) System.arraycopy(data, 0, SendData, headerSize, dataSize);			
			
			size = headerSize + dataSize;
			
			try
	    	{			
				// Header and data go out in a single write; a failed write closes the connection
				// and the caller gets false.
				writer.write(SendData, 0, size);
				writer.flush();
				bResult = true;
	    	}
	    	catch (Exception e)
	    	{	    		
	    		disconnect();	    		
	    	}
		}
		
		return bResult;
	}
    
    public void run() 
	{   	
		InputStream in = reader; // 다시 연결하면 새 연결은 새 스레드가 읽는다
		try
		{
			while (true) 
			{
				if (bHeaderMode)			
				{
					// A header may arrive over several reads: nRead counts the bytes still missing
					// and nOffset marks where they go, so 10 bytes and then 6 complete it.
					int rt = in.read(QueueHeader, nOffset, nRead);
					if(rt  <= 0)
						break;
					
					nRead -= rt;
					nOffset += rt;
					
					if (nOffset < nHeaderSize)					
						continue;
					
					// The length field counts body bytes only and is read little-endian from bytes
					// 4 to 7.
					int len = reverseByte4ToInt(QueueHeader, OFFSET_LENGTH);					
					if (len > 0)			
					{
						// header complete, read the body next
						bHeaderMode = false;
	    				nOffset = 0;
		    			nRead = len;
		    			// The first body buffer is capped at SendData's size, 4096 unless
		    			// sendPacket has grown it, and is enlarged below as data arrives.
		    			QueueData = new byte[Math.min(len, SendData.length)];
		    			continue;
					}
					else
					{
						// A zero or negative length is a header-only packet: the state resets and
						// control falls through to dispatch it with length 0.
						nOffset = 0;
						nRead = nHeaderSize;
						bHeaderMode = true;
					}
				}
				else
				{
					int len = reverseByte4ToInt(QueueHeader, OFFSET_LENGTH);
					// For a 10000-byte body the buffer starts at 4096, doubles to 8192 when full,
					// then stops at 10000; multiplying as long keeps the doubling from overflowing
					// int.
					if (nOffset == QueueData.length)
					{
						// grow the body buffer as data arrives, up to the announced length
						QueueData = Arrays.copyOf(QueueData, (int)Math.min(len, QueueData.length * 2L));
					}
					
					// Reads at most the bytes still owed and the free space left, so a read never
					// runs past this packet into the next header.
					int rt = in.read(QueueData, nOffset, Math.min(nRead, QueueData.length - nOffset));
					if( rt <= 0)
						break;					
					nOffset += rt;
					
					// When nOffset reaches the length, the body is complete and the buffer is
					// exactly that long; the state returns to header mode before dispatch.
					if (len > nOffset)
					{
						nRead -= rt;
						continue;
					}
					else
					{
						bHeaderMode = true;
		    			nOffset = 0;
		    			nRead = nHeaderSize;
					}
				}
				
				// a whole packet has arrived, hand it to native code (the header buffer is reused for the next packet)
				final byte[] header = QueueHeader.clone(), body = QueueData;
				((Cocos2dxActivity)mainApp).runOnGLThread(new Runnable() {
    		     	public void run() {	
    		    		// The body needs no copy because each packet's body goes into a new array;
    		    		// the command is the unsigned 16-bit value in header bytes 8 and 9.
    		    		NativeCReadCB(reverseByte2ToInt(header, OFFSET_CMD), header, nHeaderSize,
    		    				body, reverseByte4ToInt(header, OFFSET_LENGTH));
    		     	}
    		     });
			}					
		}
		catch(Exception e)
		{
			MyLog.d("ClientSocket",e.toString());			
		}

		// If connect or disconnect has replaced reader, this thread's stream is stale and must not
		// close the newer connection; otherwise end of stream or an error disconnects and notifies
		// native code.
		if (in == reader) disconnect();
	}
    
    public static void reverseIntToByte4(byte[] buffer, int value, int startPos)
	{
		// Little-endian: 0x12345678 is written as 78 56 34 12 starting at startPos.
		buffer[startPos++] = (byte) (value & 0xff);	            
		buffer[startPos++] = (byte) ((value & 0xff00) >> 8);		
		buffer[startPos++] = (byte) ((value & 0xff0000) >> 16);			
		buffer[startPos] = (byte) ((value & 0xff000000) >> 24);			                
	}
	
	public static int reverseByte4ToInt(byte[] buffer, int startPos)
	{
		int result;
		// Masking each shifted byte stops sign extension, so 78 56 34 12 reads back as 0x12345678.
		result = buffer[startPos++] & 0xff;
		result |= (buffer[startPos++] << 8) & 0xff00;
		result |= (buffer[startPos++] << 16) & 0xff0000;
		result |= (buffer[startPos] << 24) & 0xff000000;		
		return result;
	}

	public static int reverseByte2ToInt(byte[] buffer, int startPos)
	{
		int result;
		// Gives an unsigned value from 0 to 65535; bytes FF FF read as 65535, not -1.
		result = buffer[startPos++] & 0xff;
		result |= (buffer[startPos] << 8) & 0xff00;			
		return result;
	}
	
	public static void reverseIntToByte2(int value, byte[] buffer, int startPos)
	{
		buffer[startPos++] = (byte) (value & 0xff);		
		buffer[startPos] = (byte) ((value & 0xff00) >> 8);		
	}
	public static int reverseOrder(int value)
	{
		// Swaps the four bytes, so 0x12345678 becomes 0x78563412; the final unsigned shift keeps
		// the top byte from sign-extending.
		return ((value & 0xff) << 24) | ((value & 0xff00) >> 8 << 16)  
	    | ((value & 0xff0000) >> 16 << 8) | (value & 0xff000000) >>> 24;
	}
	public static byte[] float2bytes( float  f ) 
	{       
		// 반환할 byte 배열 
		byte[] ByteArray = new byte[4];
		// Uses the same little-endian order as reverseIntToByte4: 1.0f, with bits 0x3F800000,
		// becomes 00 00 80 3F.
		int bits = Float.floatToIntBits(f);
		//float32를 byte의 배열로 변환한다. 
		ByteArray[0] = (byte) ((bits & 0xff) >> 0);
		ByteArray[1] = (byte) ((bits & 0xff00) >> 8);
		ByteArray[2] = (byte) ((bits & 0xff0000) >> 16);
		ByteArray[3] = (byte) ((bits & 0xff000000) >> 24);
		return ByteArray;  
	} 
	
	public static float arr2float(byte[] byteArray,int offset){ 
		int len=4; 
		int j=0; 
		//byte[] 배열의 offset자리부터 바이트 배열을 추출한다. 
		byte[] tmp=new byte[len]; 
		// offset+4 must lie within the array; this inverts float2bytes, so 00 00 80 3F reads back
		// as 1.0f.
		for (int i=offset;i<offset+len; i++,j++) 
			tmp[j]=byteArray[i]; 
		//4바이트를 32비트형으로 결합 2의보수로 음의수를 표현 
		int b = 0; 
		int i = 0; 
		for (int shiftBy = 0; shiftBy < 32; shiftBy += 8) { 
			// byte8비트를 & 1 ~ 127 사이의 값을 인식 , 128이상이거나 -128 ~ -1값은 음수 만큼을 
			//위의 4만큼 2^8=256 을 곱함 하면 그값 그대로의 수가됨, 256이 <<0 8 16 24에 곱해져 비트 변환 
			b |= (tmp[i++] & 0xFF) << shiftBy; } 
		//float 내부적으로 IEEE754 인코딩리틀엔디안방식 -> int 다시 float값으로 변환	
		return Float.intBitsToFloat(b); 
	}
	
	public static void reverseLongToByte8(byte[] buffer, long value, int startPos)
	{
		// Unlike the two- and four-byte helpers, this writes big-endian, most significant byte
		// first: 0x0102030405060708 becomes 01 02 03 04 05 06 07 08.
		int shift = (8 - 1) * 8;
        for (int i = 0; i < 8; i++)
        {
            buffer[startPos++] = (byte) ((value >> shift - i * 8) & 0xff);
        }	
	}
		
	public static long reverseByte8ToLong(byte[] buffer, int startPos)
	{
		long result = 0;		
	    // Big-endian inverse of reverseLongToByte8; the cast to long before each shift keeps the
	    // upper bytes from being lost.
	    result |= (long)(buffer[startPos + 0] & 0xff) << 8 * 7;
	    result |= (long)(buffer[startPos + 1] & 0xff) << 8 * 6;
	    result |= (long)(buffer[startPos + 2] & 0xff) << 8 * 5;
	    result |= (long)(buffer[startPos + 3] & 0xff) << 8 * 4;
	    result |= (long)(buffer[startPos + 4] & 0xff) << 8 * 3;
	    result |= (long)(buffer[startPos + 5] & 0xff) << 8 * 2;
	    result |= (long)(buffer[startPos + 6] & 0xff) << 8 * 1;
	    result |= (long)(buffer[startPos + 7] & 0xff) << 8 * 0;
	    
	    return result;
	}
	
	/////////////////////////////////////////////////////////////////////////
	// Call Back
    public static native void NativeCReadCB(int cmd, byte[] HeaderData, int HeaderLength, byte[] Data, int Length);
    /**
     * Implemented in native code; here both are invoked only on the GL thread, from run and
     * disconnect.
     */
    public static native void NativeCDisconnectCB(int cmd);    
    
    // In App Billing
    public static native void getReward(int billNum, int Cash);	

    
	// =====================================================================================
	
	public static Socket socket = null;
	
    public static InputStream reader = null;
	public static OutputStream writer = null;	
	
	public static boolean m_bConnect = false;
	
	// Header
	static int nHeaderSize = 16;
	public static int OFFSET_IDENTIFIER = 0;
	public static int OFFSET_LENGTH = 4;
	public static int OFFSET_CMD = 8;	
	public static int OFFSET_VER = 10;
	public static int OFFSET_ERROR = 11;
	public static int OFFSET_RESERVE = 12;
	
	// Receive
	static byte[] QueueHeader = new byte[nHeaderSize];
	/**
	 * Null until the first body arrives; each packet with a body gets a newly allocated array.
	 */
	static byte[] QueueData = null;
	
	static boolean bHeaderMode = true;
	static int nOffset = 0;
	static int nRead = nHeaderSize;
	
	// Send
	public static byte[] SendHeader = new byte[nHeaderSize];
	/**
	 * Reused for every send and enlarged by sendPacket when a packet does not fit.
	 */
	static byte[] SendData = new byte[4096];    

}
