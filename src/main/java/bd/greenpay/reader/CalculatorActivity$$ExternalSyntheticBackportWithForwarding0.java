/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package bd.greenpay.reader;

public final class CalculatorActivity$$ExternalSyntheticBackportWithForwarding0 {
}
