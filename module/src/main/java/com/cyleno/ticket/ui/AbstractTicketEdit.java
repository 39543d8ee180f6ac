/*
 * Builds a row of number text fields, then bonus fields, then a drop-down arrow, placed at
 * absolute positions from per-field gap and width values that the current Lottery supplies, and
 * records their total size as the fixed preferred, minimum and maximum size. Each document change
 * in a field notifies the dependency manager and the registered edit listeners, then moves focus
 * onward once the focused field holds a full-length number that passes its verifier. Subclasses
 * supply the field counts, the property names, the validator, the ticket factory and the popup.
 * isReady copies field values unsorted into a new ticket, validates it and colours the invalid
 * fields. The initializing flag stops notifications while fields are filled from code.
 */
package com.cyleno.ticket.ui;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.TicketValidator;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.DataComponent;
import com.cyleno.ui.util.TransparentPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.FocusManager;
import javax.swing.JButton;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * 用于编辑彩票号码和奖金号码的抽象面板。
 */
public abstract class AbstractTicketEdit extends TransparentPanel
                                         implements DocumentListener,
                                                    DataComponent {
  /**
   * Six lookup keys: indices 0, 1, 3, 4 and 5 are read as UIManager colours, and index 2 is a
   * Messages key for the arrow tooltip.
   */
  private static String keys[];
  
  static
  {
    String as[] = new String[6];
    String s = "";
    char ach[] = s.toCharArray();
    for(int i = 0; i < ach.length; i++)
      ach[i] ^= "n`\033\\h".charAt(i % "n`\033\\h".length());

    as[0] = (new String(ach)).intern();
    s = "";
    ach = s.toCharArray();
    for(int j = 0; j < ach.length; j++)
      ach[j] ^= "n`\033\\h".charAt(j % "n`\033\\h".length());

    as[1] = (new String(ach)).intern();
    s = "";
    ach = s.toCharArray();
    for(int k = 0; k < ach.length; k++)
      ach[k] ^= "n`\033\\h".charAt(k % "n`\033\\h".length());

    as[2] = (new String(ach)).intern();
    s = "";
    ach = s.toCharArray();
    for(int l = 0; l < ach.length; l++)
      ach[l] ^= "n`\033\\h".charAt(l % "n`\033\\h".length());

    as[3] = (new String(ach)).intern();
    s = "";
    ach = s.toCharArray();
    for(int i1 = 0; i1 < ach.length; i1++)
      ach[i1] ^= "n`\033\\h".charAt(i1 % "n`\033\\h".length());

    as[4] = (new String(ach)).intern();
    s = "";
    ach = s.toCharArray();
    for(int j1 = 0; j1 < ach.length; j1++)
      ach[j1] ^= "n`\033\\h".charAt(j1 % "n`\033\\h".length());

    as[5] = (new String(ach)).intern();
    keys = as;
  }
  
  // 通用数字textfield
  protected TicketNumberTextField[] numberFields = null;
  // Bonus textfield
  protected TicketNumberTextField[] bonusFields = null;
  // 所有号码和奖金字段的总大小
  private Dimension contentSize = new Dimension();
  /**
   * Raw list of TicketEditListener objects, notified in the order they were added; duplicates are
   * kept, and remove drops only the first match.
   */
  private ArrayList editListeners = new ArrayList();
  // 无效字段的背景颜色
  public static final Color INVALID_VALUE_BACKGROUND = new Color(255, 128, 128);
  
  private JButton comboArrow;
  private boolean initializing = false;
  /**
   * Runs while fields are being initialized, before the constructor body and buildFields, so a
   * subclass override cannot rely on its own fields.
   */
  private TicketValidator validator = createValidator();
  
  public AbstractTicketEdit() {
    super();
    buildFields();
  }
  
  /**
   * 建立号码字段、奖金字段以及下拉箭头按钮。
   */
  private void buildFields() {
    // Null layout keeps the setBounds positions below; the reported size comes from contentSize,
    // not from a layout manager.
    setLayout(null);
    
    // number textfield
    numberFields = new TicketNumberTextField[getNumberFieldCount()];
    // 获得bonus textfields 
    bonusFields = new TicketNumberTextField[getBonusFieldCount()];
    
    Lottery lottery  = Lottery.get();
    int posx = 0;
    int posy = 0;
    int gap;
    int width;
    
    // setIntValue changes each document, which would otherwise reach onFieldEdited and notify
    // listeners during construction.
    initializing = true; // don't fire events while changing content
    Insets insets = getInsets();
    int fieldWidth;
    
    for(int i=0; i<numberFields.length; i++) {
      numberFields[i] = new TicketNumberTextField(false);
      // posy ends up as the preferred height of the last number field; it becomes the height of
      // every field and of the content.
      posy = numberFields[i].getPreferredSize().height;
      numberFields[i].setIntValue(lottery.getMinNumber() + i);
      // listen to doc changes in order to react to user input
      numberFields[i].getDocument().addDocumentListener(this);
    }
    for(int i=0; i<bonusFields.length; i++) {
      bonusFields[i] = new TicketNumberTextField(true);

      // In a powerball lottery bonus values restart at minBonus; otherwise they continue after the
      // number fields, e.g. minBonus 1 with six number fields gives bonus field 0 the value 7.
      if ( Lottery.get().isPowerBallLottery() ) {
        bonusFields[i].setIntValue(Lottery.get().getMinBonus() + i);
      } else {
        bonusFields[i].setIntValue(Lottery.get().getMinBonus() + i + numberFields.length);
      }
      bonusFields[i].getDocument().addDocumentListener(this);
    }
    
    // Property indices are 1-based and bonus fields continue the count, so with six number fields
    // the first bonus field reads index 7. posx adds the gap before each field and its width
    // after, e.g. gaps 2 and widths 20 put field 0 at x=2 and field 1 at x=24, before the left
    // inset.
    for(int i=0; i<numberFields.length; i++) {
      gap         = lottery.getInt(i + 1, getGapPropertyName());
      width       = lottery.getInt(i + 1, getWidthPropertyName());
      fieldWidth  = width;
      posx += gap;
      numberFields[i].setBounds(posx + insets.left, insets.top, width, posy);
      add(numberFields[i]);
      posx += fieldWidth;
    }

    for(int i=0; i<bonusFields.length; i++) {
      gap         = lottery.getInt(i + 1 + numberFields.length, getGapPropertyName());
      width       = lottery.getInt(i + 1 + numberFields.length, getWidthPropertyName());
      fieldWidth  = width;
      
      posx += gap;
      bonusFields[i].setBounds(posx + insets.left, insets.top, width, posy);
      add(bonusFields[i]);
      posx += fieldWidth;
    }
    
    initializing = false;
    
    // The four colours come from keys 5, 1, 3 and 4; the arrow is not focusable, so tabbing skips
    // it.
    comboArrow = new BasicArrowButton(BasicArrowButton.SOUTH, 
                                          UIManager.getColor(keys[5]), 
                                          UIManager.getColor(keys[1]),
                                          UIManager.getColor(keys[3]), 
                                          UIManager.getColor(keys[4]));
    comboArrow.setFocusable(false);
    comboArrow.setToolTipText(Messages.getString(keys[2]));
    // The 15x15 arrow sits 5 px past the last field, and its 20 px are counted in
    // contentSize.width.
    posx += 5;
    comboArrow.setBounds(insets.left + posx, insets.top, 15, 15);
    add(comboArrow);
    posx += 15;
    
    // !! store everything
    contentSize.width  = posx;
    contentSize.height = posy;
    
    comboArrow.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        showComboPopup();
      }
    });
  }
  
  /**
   * All three document events share one handler, so typing, deleting and attribute changes are
   * treated the same.
   */
  public void changedUpdate(DocumentEvent e) {
    onFieldEdited();
  }
  
  public void insertUpdate(DocumentEvent e) {
    onFieldEdited();
  }
  
  public void removeUpdate(DocumentEvent e) {
    onFieldEdited();
  }
  
  private void onFieldEdited() {
    // Skips edits that setTicket or buildFields make from code; useTicket sends one notification
    // itself afterwards.
    if (initializing) return;
    
    // 通知监听者内容已改变
    fireDataContentChanged();
    
    // 检查是否用户完成了输入数字
    TicketNumberTextField numField = null;
    // Number fields are searched before bonus fields, and each loop stops at the first field that
    // has focus.
    for(int i=0; i<numberFields.length; i++) {
      if (numField != null) break;
      if (numberFields[i].hasFocus()) {
        numField = numberFields[i];
      }
    }
    
    // 同样查找拥有焦点的奖金字段
    for(int i=0; i<bonusFields.length; i++) {
      if (numField != null) break;
      if (bonusFields[i].hasFocus()) {
        numField = bonusFields[i];
      }
    }
    // If no field has focus, listeners have already been told, but focus is not moved.
    if (numField == null) return;
    
    // 数字长度达到最大位数并且有效时才跳到下一个字段
    boolean goNext = false;

    int length = 0;
    // The full length is two characters when the maximum number is below 100, otherwise three.
    // With a maximum of 49, typing "4" stays in the field, while "42" is verified and, if it
    // passes, focus moves on.
    if ( Lottery.get().getMaxNumber() < 100 ) {
      length = numField.getText().length();
      if (length == 2) {
        goNext = numField.getInputVerifier().verify(numField);
      }
    } else {
      length = numField.getText().length();
      if (length == 3) {
        goNext = numField.getInputVerifier().verify(numField);
      }
    }
    if (!goNext) return;
    
    // 跳转到焦点下一个成分
    FocusManager.getCurrentManager().focusNextComponent(numField);
  }
  
  /**
   * Overrides the component height with content plus insets, so it ignores the bounds a parent
   * assigns; getPreferredSize and getSize both use it.
   */
  public int getHeight() {
    return contentSize.height 
		+ getInsets().top 
		+ getInsets().bottom;
  }
  
  public Dimension getPreferredSize() {
    return new Dimension(getWidth(), getHeight());
  }
  
  /**
   * Fills the given Dimension when one is passed and allocates a new one only for null.
   */
  public Dimension getSize(Dimension ticketNumberSize) {
    if (ticketNumberSize == null)
      ticketNumberSize = new Dimension();
    ticketNumberSize.width  = getWidth();
    ticketNumberSize.height = getHeight();
    return ticketNumberSize;
  }
  
  public int getWidth() {
    return contentSize.width 
		+ getInsets().left 
		+ getInsets().right;
  }
  
  // 最大尺寸 = 首选尺寸
  public Dimension getMaximumSize() {
    return getPreferredSize();
  }
  
  // 最小尺寸 = 首选尺寸
  public Dimension getMinimumSize() {
    return getPreferredSize();
  }
  
  public void addTicketEditListener(TicketEditListener listener) {
    editListeners.add(listener);
  }
  
  public void removeTicketEditListener(TicketEditListener listener) {
    editListeners.remove(listener);
  }
  
  /**
   * The dependency manager is told first, then each edit listener in list order.
   */
  public void fireDataContentChanged() {
    ComponentDependencyManager.get().dataContentChanged(this);
    for (int i = 0; i < editListeners.size(); i++) {
      ((TicketEditListener)editListeners.get(i)).ticketEditContentChanged();
    }
  }

  // 返回第一个号码字段
  public Component getFirstFocusableComponent() {
    // Expects at least one number field.
    return numberFields[0];
  }
  
  // 返回最后一个字段（没有奖金字段时为最后一个号码字段）
  public Component getLastFocusableComponent() {
    return bonusFields.length==0 ? numberFields[numberFields.length-1] : bonusFields[bonusFields.length-1];
  }
  
  /**
   * 验证当前输入并标记无效字段。
   * @return boolean
   */
  public boolean isReady() {
    // Filling without sorting keeps ticket positions equal to field positions, so the validator's
    // invalid indices map back to the right fields; clearing first drops the previous result.
    Ticket ticket = createTicket();
    fillTicketNoSort(ticket);
    
    validator.clear();
    boolean ready = validator.userValidate(ticket);
    
    changeBackgroundColor();
    
    return ready;
  }
  
  // 设置票 本票项
  public void setTicket(Ticket ticket) {
    // Copies only up to the smaller of the ticket's counts and the field counts; fields beyond
    // that keep their old values. No notification is sent.
    initializing = true;
    for(int i=0, len=ticket.getTicketNumberCount(); i<len && i<numberFields.length; i++) {
      numberFields[i].setIntValue(ticket.getNumberAt(i));
    }
    for(int i=0, len=ticket.getBonusNumberCount(); i<len && i<bonusFields.length; i++) {
      bonusFields[i].setIntValue(ticket.getBonusAt(i));
    }
    initializing = false;
  }
  
  // 设置并触发ticketeditcontent修改
  public void useTicket(Ticket ticket) {
    setTicket(ticket);
    fireDataContentChanged();
  }
  
  public void fillTicket(Ticket ticket) {
    for(int i=0, len=ticket.getTicketNumberCount(); i<len && i<numberFields.length; i++) {
      ticket.setNumberAt(i, numberFields[i].getIntValue());
    }
    for(int i=0, len=ticket.getBonusNumberCount(); i<len && i<bonusFields.length; i++) {
      ticket.setBonusAt(i, bonusFields[i].getIntValue());
    }
    // Sorts only after all values are copied, so the ticket's order may differ from the field
    // order.
    ticket.sort();
  }
  
  // 与fillTicket相同，但不排序
  protected void fillTicketNoSort(Ticket ticket) {
    for(int i=0, len=ticket.getTicketNumberCount(); i<len && i<numberFields.length; i++) {
      ticket.setNumberAt(i, numberFields[i].getIntValue());
    }
    for(int i=0, len=ticket.getBonusNumberCount(); i<len && i<bonusFields.length; i++) {
      ticket.setBonusAt(i, bonusFields[i].getIntValue());
    }
  }

  // 用背景颜色和提示标记无效字段
  protected void changeBackgroundColor() {
    // Invalid indices count number fields from 0 and continue with the bonus fields, e.g. with six
    // number fields index 6 marks bonus field 0.
    int[] invalidFields = validator.getInvalidFields();
    String message = validator.getErrorMessage();

    for(int i=0; i<numberFields.length; i++) {
      // Valid fields get the colour for keys[0] back and lose the error tooltip, so marks from an
      // earlier check do not stay.
      Color c = UIManager.getColor(keys[0]);
      if (isInvalidField(i, invalidFields)) {
        c = INVALID_VALUE_BACKGROUND;
        numberFields[i].setToolTipText(message);
      }
      else {
        numberFields[i].setToolTipText(null);
      }
      numberFields[i].setBackground(c);
    }
    for(int i=0; i<bonusFields.length; i++) {
      Color c = UIManager.getColor(keys[0]);
      if (isInvalidField(i+numberFields.length, invalidFields)) {
        c = INVALID_VALUE_BACKGROUND;
        bonusFields[i].setToolTipText(message);
      }
      else {
        bonusFields[i].setToolTipText(null);
      }
      bonusFields[i].setBackground(c);
    }
  }
  
  // 检查索引是否在无效字段列表中
  private boolean isInvalidField(int index, int[] indices) {
    // A null array means no field is invalid.
    if (indices != null) {
      for (int i = 0; i < indices.length; i++) {
        if (index == indices[i])
          return true;
      }
    }
    return false;
  }

  /**
   * 返回间距的属性名。
   */
  protected abstract String getGapPropertyName();
  // 返回字段宽度的属性名
  protected abstract String getWidthPropertyName();

  /**
   * 返回号码字段的数量
   */
  protected abstract int getNumberFieldCount();
  // 返回奖金字段的数量
  protected abstract int getBonusFieldCount();

  protected abstract TicketValidator createValidator();
  protected abstract Ticket createTicket();
  
  // 显示下拉弹出窗口
  protected abstract void showComboPopup();

  /**
   * Passes the enabled state on to every number and bonus field.
   */
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    for(int i=0; i<numberFields.length; i++) {
      numberFields[i].setEnabled(enabled);
    }
    for(int i=0; i<bonusFields.length; i++) {
      bonusFields[i].setEnabled(enabled);
    }
  }

}
