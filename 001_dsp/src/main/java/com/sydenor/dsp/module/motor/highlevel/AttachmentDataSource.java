/*
 * Turns an attachment stream into a JavaBeans Activation DataSource. The whole stream is read into
 * a byte array once, so each getInputStream call replays the same bytes from the start. The
 * content type comes from the name through the default FileTypeMap.
 */
package com.sydenor.dsp.module.motor.highlevel;

import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.module.motor.util.content.ContentBuffer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;
import javax.activation.FileTypeMap;

public class AttachmentDataSource implements DataSource {
   byte[] content = null;
   private String name = null;

   public AttachmentDataSource(InputStream is, String name) throws IOException {
      // The stream is consumed here, so later reads never touch the caller's stream again.
      this.content = BasicUtils.readInputStream(is, 4096);
      this.name = name;
   }

   public String getContentType() {
      // The result depends only on the name, never on the bytes held.
      return FileTypeMap.getDefaultFileTypeMap().getContentType(this.name);
   }

   public InputStream getInputStream() throws IOException {
      return new ByteArrayInputStream(this.content);
   }

   public String getName() {
      return this.name;
   }

   public OutputStream getOutputStream() throws IOException {
      return ContentBuffer.createMemory().openOutput();
   }
}
