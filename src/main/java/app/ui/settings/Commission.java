/*
 * Holds one operator's commission entry as raw, unparsed strings; toString writes each field in a
 * fixed Name='value' form.
 */
package app.ui.settings;

public final class Commission {
    public String commissionSurcharge;
    public String extra;
    public String isFlat;
    public String isSurcharge;
    public String operatorId;
    public String operatorImage;
    public String operatorName;
    /**
     * CommissionChipListener compares this field with the checked chip's text to filter the list.
     */
    public String serviceType;

    @Override
    public final String toString() {
        // A null field prints as null, because StringBuilder.append writes that text for a null
        // String.
        StringBuilder builder = new StringBuilder("Commission{OperatorName='");
        builder.append(this.operatorName);
        builder.append("', ServiceType='");
        builder.append(this.serviceType);
        builder.append("', CommissionSurcharge='");
        builder.append(this.commissionSurcharge);
        builder.append("', IsSurcharge='");
        builder.append(this.isSurcharge);
        builder.append("', IsFlat='");
        builder.append(this.isFlat);
        builder.append("', OperatorID='");
        builder.append(this.operatorId);
        builder.append("', operator_image='");
        return builder.append(this.operatorImage).append("'}").toString();
    }
}
