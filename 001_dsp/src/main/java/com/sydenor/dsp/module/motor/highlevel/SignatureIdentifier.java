/*
 * Holds one way of identifying a signature: a name, an id, a DOM element, or a name with an id.
 * Fields left unset stay null. toString reports which of name and id are present, in Spanish, and
 * ignores the element.
 */
package com.sydenor.dsp.module.motor.highlevel;

import org.w3c.dom.Element;

public class SignatureIdentifier {
   protected String name = null;
   protected String id = null;
   protected Element element = null;

   protected SignatureIdentifier() {
   }

   public SignatureIdentifier(String name) {
      this.name = name;
   }

   public SignatureIdentifier(Element element) {
      this.element = element;
   }

   public SignatureIdentifier(String name, String id) {
      this.name = name;
      this.id = id;
   }

   public String getName() {
      return this.name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getId() {
      return this.id;
   }

   public Element getElement() {
      return this.element;
   }

   public void setId(String id) {
      this.id = id;
   }

   @Override
   public String toString() {
      if (this.name == null) {
         // Example: a name "a" with an id "b" gives "Id: b, Nombre: a"; with neither set, a fixed
         // message is returned.
         return this.id == null ? "No existe forma de identificación." : "Id: " + this.id;
      } else {
         return this.id == null ? "Nombre: " + this.name : "Id: " + this.id + ", Nombre: " + this.name;
      }
   }
}
