/*
 * Describes how to pick an element, by one criterion: a DOM element, a name and id pair, or an
 * expression. A flag marks that the first child is wanted. Each constructor sets only its own
 * criterion, and the getters return the fields as stored.
 */
package com.sydenor.dsp.module.motor.highlevel;

import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import org.w3c.dom.Element;

public class ElementSelector extends SignatureIdentifier {
  private boolean firstChild = false;
  private String expression = null;
  
  public ElementSelector(String expression) {
    this.expression = expression;
  }
  public ElementSelector(Element element) {
    this.element = element;
  }
  public ElementSelector(String name, String id) {
    this.name = name;
    this.id = id;
  }
  
  public void setFirstChild(boolean firstChild) {
    this.firstChild = firstChild;
  }
  
  @Override
  public String getName() {
    return name;
  }
  @Override
  public String getId() {
    return id;
  }
  @Override
  public Element getElement() {
    return element;
  }
  public String getExpression() {
    return expression;
  }
  public boolean isFirstChild() {
    return firstChild;
  }
  @Override
  public String toString() {
    StringBuffer text = new StringBuffer();
    if (element != null) {
      text.append("By Element:");
      text.append(DomUtils.localNameOf(element));
    } else if (name != null) {
      text.append("By Name element: ");
      text.append(name);
    } else if (id != null) {
      text.append("By Id element: ");
      text.append(id);
    } else if (expression != null) {
      text.append("By expression: ");
      text.append(expression);
    } else {
      text.append("Unidentified.");
    }
    text.append(", FirstChild: ");
    text.append(firstChild);
    return text.toString();
  }
}
