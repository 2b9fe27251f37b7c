/*
 * Holds, read-only, the columns of one property row that the listing needs. AdvanceSearch fills it
 * from a cursor, and PropertyListingAdapter reads it for display, for filtering and for the link
 * to the details.
 */
package net.tordador.brokxpro.Models;

/**
 * One property as a row of the listing shows it.
 */
public class PropertyModel {

    /**
     * The row's _id, sent as the property_id extra when a row is tapped.
     */
    private final int id;
    /**
     * Kept as the stored digit string; CurrencyHelper adds the rupee sign and digit grouping at
     * display time.
     */
    private final String expectedPrice;
    private final String residenceType;
    private final String transactionType;
    private final String location;
    private final String address;
    private final String propertyType;
    private final String dealType;
    private final String userType;
    /**
     * Milliseconds since the epoch, read with getLong from updated_on.
     */
    private final long updatedOn;

    public PropertyModel(int id, String expectedPrice, String residenceType, String transactionType, String location,
                         String address, String propertyType, String dealType, String userType, long updatedOn) {
        this.id = id;
        this.expectedPrice = expectedPrice;
        this.residenceType = residenceType;
        this.transactionType = transactionType;
        this.location = location;
        this.address = address;
        this.propertyType = propertyType;
        this.dealType = dealType;
        this.userType = userType;
        this.updatedOn = updatedOn;
    }

    public int getId() {
        return id;
    }

    public String getExpectedPrice() {
        return expectedPrice;
    }

    public String getResidenceType() {
        return residenceType;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    public String getDealType() {
        return dealType;
    }

    public String getUserType() {
        return userType;
    }
}
