package app.adapter;

import java.io.Serializable;

/**
 * One downline member of the member lists, sent as the Details extra to the member report screens.
 */
public class MemberDetails implements Serializable {

    public String memberId, firstName, lastName, displayId, businessName, mobile;
}
