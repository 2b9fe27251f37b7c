package net.tordador.brokxpro;

/**
 * The property form opened without a property id: saving it inserts a new active property.
 */
public class AddProperty extends EditPropertyDetails {
}
