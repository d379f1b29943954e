package nl.ralraro.jazz.form;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import nl.ralraro.jazz.Painter;
import nl.ralraro.jazz.util.JazzUtil;

/**
 * The FormHeader that is visible in the Form View. It shows a title,
 * a description, optional left and right images and a separator.
 */
public final class FormHeader {

  private JPanel content;
  private JLabel title;
  private JLabel description;
  private JLabel leftImage;
  private JLabel rightImage;
  private Painter painter;
  
  /**
   * Set the header title.
   * @param title the title
   */
  public void setTitle(String title) {
    title = JazzUtil.translate(title);
    if (title.toUpperCase().startsWith("<HTML")) {
      this.title.setText(title);
    } else {
      this.title.setText("<html><b>" + title + "</b></html>");
    }
  }


  /**
   * Set the header description. 
   * @param description the description
   */
  public void setDescription(String description) {
    this.description.setText(JazzUtil.translate(description));
    if (description == null || description.isEmpty()) {
      setDescriptionIcon(null);
    }
  }


  public FormHeader() {
    content = new JPanel(new BorderLayout()) {
      @Override
      protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (painter != null) {
          painter.paint((Graphics2D) g, getWidth(), getHeight());
        } else {
          g.setColor(Color.WHITE);
          g.fillRect(0, 0, content.getWidth(), content.getHeight());
        }
      }
    };

    title = new JLabel(" ");
    title.setBorder(BorderFactory.createEmptyBorder(15, 0, 5, 0));
    title.setOpaque(false);

    description = new JLabel(" ");
    description.setBorder(BorderFactory.createEmptyBorder(0, 15, 15, 0));
    description.setOpaque(false);

    leftImage = new JLabel();
    leftImage.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    leftImage.setOpaque(false);

    rightImage = new JLabel();
    rightImage.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    rightImage.setOpaque(false);

    JPanel centerPanel = new JPanel(new BorderLayout());
    centerPanel.setOpaque(false);
    centerPanel.add(title, BorderLayout.NORTH);
    centerPanel.add(description, BorderLayout.CENTER);

    JSeparator separator = new JSeparator();
    separator.setPreferredSize(new Dimension(1, 3));

    content.add(centerPanel, BorderLayout.CENTER);
    content.add(leftImage, BorderLayout.WEST);
    content.add(rightImage, BorderLayout.EAST);
    content.add(separator, BorderLayout.SOUTH);
    content.setFocusable(false);
    content.setOpaque(true);
  }
  public FormHeader(String title) {
    this();
    setTitle(title);
  }

  JPanel getComponent() {
    return content;
  }


  /**
   * Optionally set the icon that will appear in front of the description.
   * 
   * @param icon the icon
   */
  public void setDescriptionIcon(Icon icon) {
    description.setIcon(icon);
  }

  public void setLeftImage(Image image) {
    leftImage.setIcon(new ImageIcon(image));
  }

  public void setRightImage(Image image) {
    rightImage.setIcon(new ImageIcon(image));
  }

  /**
   * Set the painter for this header. When set, the painter paints the
   * background of the header instead of the default white fill.
   * @param painter the new painter
   */
  public void setPainter(Painter painter) {
    this.painter = painter;
  }

}
