package com.sydenor.dsp.module.cryptobrowser;

import java.io.IOException;

import javax.json.Json;
import javax.json.JsonObject;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

//
//Componente: OutputMsgChannel
//
//Intermediario para escribir en el canal de mensajes
//

public class OutputMsgChannel extends MsgChanel
{

	//a Log4j instance
    private static Logger _log = Logger.getLogger(OutputMsgChannel.class);

    /**
     * No-argument constructor writes nothing; messages go out only through the write methods.
     */
    public OutputMsgChannel(){

    }

	//
	//Instancia del constructor para inicializar un OutPutMsgChannel
	//Parm: tipo= tipo de Mensaje enviado a la situación actual
	//PARM: content = Mensaje de contenido enviado a la posición actual
	//

	public OutputMsgChannel(String type, String content)
	{
		// create the json msg
		onWritingChannel(type, content);

	}

	//
	//Escriba el canal de mensajes y sea responsable de crear el json_data
	//Parm: tipo= tipo de Mensaje enviado a la situación actual
	//PARM: content = Mensaje de contenido enviado a la posición actual
	//

	public int onWritingChannel(String type, String content)
	{
		// The JSON is built with javax.json, as the other messages are, so type and content are escaped.
		try
		{
			//create the json_data
			String json_data = Json.createObjectBuilder().add("type", String.valueOf(type)).add("content", String.valueOf(content)).build().toString();
			//Convert to byte stream json_data
			byte[] byteVector = CryptoBrowserUtil.getBytes(json_data);
			//Convert to byte correct length based to the UTF-8 bytes of the message
			byte[] size = getBytes(byteVector.length);
			//Write the outstream size
			System.out.write(size);
			//write json_data as byte stream in response byteStream
			System.out.write(byteVector);
		}
		catch(IOException e)
		{
            // show the message to the user
            JOptionPane.showMessageDialog(null, "Exception:"+e.getMessage(), "NativeMessage", JOptionPane.INFORMATION_MESSAGE);
            e.printStackTrace();
		}
		// Always returns 0, even after an IOException, so callers cannot tell success from failure
		// by the result.
		return 0;
	}

    /**
     * Each frame is the length prefix from getBytes followed by the payload bytes; the prefix is
     * the UTF-8 byte count of the payload.
     */
    public static void writeOnNativeMsgChannel(String json_data)
        throws IOException{
        // show the message to the user
        String message = "Writing json_data:"+(json_data.length()>150?(json_data.substring(0,150)+"...}"):json_data);
        // The preview shows at most 150 characters plus "...}", so long payloads are cut only in
        // the dialog, never on the channel.
        MessageBox.show(message, "NativeMessage");
        //Convert to byte stream json_data
        byte[] byteVector = CryptoBrowserUtil.getBytes(json_data);
        //Convert to byte correct length based to the UTF-8 bytes of the message
        byte[] size = getBytes(byteVector.length);
        //Write the outstream size
        System.out.write(size);
        //write json_data as byte stream in response byteStream
        System.out.write(byteVector);
        // log that message is send
        _log.debug("SENDIT["+json_data+"]");
    }


    /**
     * Write the split messages array of a JsonOutMsg
     * on the native messaging channel, one after another.
     */
    public static int onWritingb64MsgChannel( JsonOutMsg jOutMsg)
    {
        try
        {
            //if jOutMsg is null, return
            if( jOutMsg == null){
                // A null message writes nothing and returns -1, the only result other than 0.
                return -1;
            }
            // Split messages are written in list order; an IOException stops the loop, so the
            // remaining parts are never sent.
            for(JsonObject json_data : jOutMsg.getOutPutSplitMessages()){
                // write messages array in the mode de native message channel.
                writeOnNativeMsgChannel(json_data.toString());

            }
        }
        catch(IOException e)
        {
            // show the message to the user
            JOptionPane.showMessageDialog(null, "Exception:"+e.getMessage(), "NativeMessage", JOptionPane.INFORMATION_MESSAGE);
            e.printStackTrace();
        }
        return 0;
    }
}
