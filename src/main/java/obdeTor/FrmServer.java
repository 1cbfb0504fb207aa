/*
 * A Swing window that mirrors a server's state. It has one list of connected clients, one of
 * available objects and one of locked objects, plus labels for IP address, port and handler class.
 * Its three update methods only copy the given collections into the lists or the strings into the
 * labels; they keep no state of their own. Server calls them whenever its maps or client list
 * change. All widgets are laid out once, in jbInit, on a GridBagLayout with absolute grid cells.
 */
package obdeTor;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.TreeMap;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;

public class FrmServer extends JFrame {

    /**
     * Widget fields are created at construction, so the update methods can be called as soon as
     * the constructor returns.
     */
    JList userList = new JList();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JList lockedList = new JList();
    JLabel jLabel3 = new JLabel();
    JList objectList = new JList();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel jLabel5 = new JLabel();
    /**
     * These three labels hold placeholder text until updateStatus replaces it.
     */
    JLabel lblIP = new JLabel();
    JLabel lblPort = new JLabel();
    JLabel jLabel8 = new JLabel();
    JLabel jLabel9 = new JLabel();
    JLabel lblHandler = new JLabel();

    public void updateUsers(ArrayList users) {
      // Each entry is shown by its own toString. The list gets an array copy, so later changes to
      // the ArrayList show only after another call.
      userList.setListData(users.toArray());
    }

    public void updateStatus(String ip, String port, String handler) {
      lblIP.setText(ip);
      lblPort.setText(port);
      lblHandler.setText(handler);
    }

    public void updateObjects(TreeMap objects, TreeMap locked) {
      // Objects are shown as map entries, which render as "key=value". Locked objects show their
      // keys only.
      objectList.setListData(objects.entrySet().toArray());
      lockedList.setListData(locked.keySet().toArray());
    }

    public FrmServer() {
        try {
            // Places the window at screen position 10,10 with a size of 800 by 600 pixels before
            // the layout is built.
            this.setBounds(10, 10, 800, 600);
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Component initialization
     *
     * @throws java.lang.Exception
     */
    //Component initialization
    private void jbInit() throws Exception {
        // Every add below gives GridBagConstraints in the order column, row, column span, row
        // span, x weight, y weight, anchor, fill, insets, then extra internal width and height.
        getContentPane().setLayout(gridBagLayout1);
        jLabel1.setFont(new Font("Dialog", Font.PLAIN, 16));
        jLabel1.setText("Connected Clients");
        jLabel2.setFont(new Font("Dialog", Font.PLAIN, 16));
        jLabel2.setToolTipText("");
        jLabel2.setText("Objects on the server");
        jLabel3.setFont(new Font("Dialog", Font.PLAIN, 16));
        jLabel3.setToolTipText("");
        jLabel3.setText("Locked objects");
        userList.setFont(new Font("Dialog", Font.PLAIN, 12));
        objectList.setFont(new Font("Dialog", Font.PLAIN, 11));
        lockedList.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel5.setFont(new Font("Dialog", Font.PLAIN, 14));
        jLabel5.setText(" IP Address");
        lblIP.setFont(new Font("Dialog", Font.PLAIN, 14));
        lblIP.setText("jLabel6");
        lblPort.setFont(new Font("Dialog", Font.PLAIN, 14));
        lblPort.setText("jLabel7");
        jLabel8.setFont(new Font("Dialog", Font.PLAIN, 14));
        jLabel8.setToolTipText("");
        jLabel8.setText(" Port");
        jLabel9.setFont(new Font("Dialog", Font.PLAIN, 14));
        jLabel9.setToolTipText("");
        jLabel9.setText(" Handler class");
        lblHandler.setFont(new Font("Dialog", Font.PLAIN, 14));
        lblHandler.setText("jLabel10");
        // Cell (0,0) spans two columns. The extra internal width of 454 pixels widens the heading
        // well beyond its text.
        getContentPane().add(jLabel1,
                             new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                                                    GridBagConstraints.
                                                    WEST,
                                                    GridBagConstraints.NONE,
                                                    new Insets(0, 84, 0, 54),
                                                    454, 11));
        // The locked-objects heading sits in column 2 and spans rows 2 and 3, between the object
        // list and the locked list.
        getContentPane().add(jLabel3,
                             new GridBagConstraints(2, 2, 1, 2, 0.0, 0.0,
                                                    GridBagConstraints.
                                                    WEST,
                                                    GridBagConstraints.NONE,
                                                    new Insets(0, 134, 0, 129),
                                                    36, 9));
        getContentPane().add(jLabel2,
                             new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                                    GridBagConstraints.
                                                    SOUTHWEST,
                                                    GridBagConstraints.
                                                    NONE,
                                                    new Insets(2, 128, 2, 94),
                                                    472, 10));
        // The client list starts at row 1 and spans two columns and two rows. Its weights of 1.0
        // and BOTH fill let it take spare space when the window is resized.
        getContentPane().add(userList,
                             new GridBagConstraints(0, 1, 2, 2, 1.0, 1.0,
                                                    GridBagConstraints.
                                                    EAST,
                                                    GridBagConstraints.BOTH,
                                                    new Insets(1, 16, 0, 0),
                                                    250, 454));
        // The object list occupies the single cell at column 2, row 1, to the right of the client
        // list.
        getContentPane().add(objectList,
                             new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0,
                                                    GridBagConstraints.
                                                    NORTH,
                                                    GridBagConstraints.BOTH,
                                                    new Insets(0, 24, 1, 61),
                                                    268, 247));
        // The locked list spans rows 4 to 7 of column 2, alongside the status labels. The top
        // inset of -1 pulls it up by one pixel.
        getContentPane().add(lockedList,
                             new GridBagConstraints(2, 4, 1, 4, 1.0, 1.0,
                                                    GridBagConstraints.
                                                    NORTH,
                                                    GridBagConstraints.BOTH,
                                                    new Insets( -1, 20, 44,
                61),
                272, 157));
        // The status rows run down columns 0 and 1: the IP address in row 4, the port in row 5,
        // and the handler class in row 7.
        getContentPane().add(lblIP,
                             new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
                                                    GridBagConstraints.
                                                    CENTER,
                                                    GridBagConstraints.NONE,
                                                    new Insets(0, 0, 0, 0), 0,
                0));
        getContentPane().add(jLabel5,
                             new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                                                    GridBagConstraints.
                                                    WEST,
                                                    GridBagConstraints.NONE,
                                                    new Insets(0, 0, 0, 0), 0,
                0));
        getContentPane().add(lblPort,
                             new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
                                                    GridBagConstraints.
                                                    NORTH,
                                                    GridBagConstraints.NONE,
                                                    new Insets(0, 0, 0, 0), 0,
                0));
        getContentPane().add(jLabel9,
                             new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
                                                    GridBagConstraints.
                                                    NORTHEAST,
                                                    GridBagConstraints.NONE,
                                                    new Insets(0, 0, 0, 0), 0,
                0));
        getContentPane().add(lblHandler,
                             new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0,
                                                    GridBagConstraints.
                                                    NORTH,
                                                    GridBagConstraints.NONE,
                                                    new Insets(0, 0, 0, 0), 0,
                0));
        // The "Port" caption spans rows 5 and 6 and is anchored southwest, so it sits lower than
        // the port value in row 5.
        getContentPane().add(jLabel8,
                             new GridBagConstraints(0, 5, 1, 2, 0.0, 0.0,
                                                    GridBagConstraints.
                                                    SOUTHWEST,
                                                    GridBagConstraints.NONE,
                                                    new Insets(0, 0, 0, 0), 0,
                0));
    }

}
