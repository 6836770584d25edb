/*
 * Behaves exactly as StandardRetriever; it only adds a no-argument constructor.
 */
package axs.lightimport.retrievers;

public class TransactionStandardRetriever extends StandardRetriever
{

    public TransactionStandardRetriever(){}
    
}
