/*
 * Two ways of importing a purchase XML, each fixing four flags that steer the import: whether the
 * XML's total is forced, whether it is a foreign purchase, whether the access key is kept and
 * whether the supplier is imported. PADRAO sets only the last two; XML_55_DI sets the first three
 * and skips the supplier. Both share the same origin code.
 */
package br.telnerio.commons.core.documentosfiscais.common.enums;

public enum TipoImportacaoXML {

    /** Nota de um fornecedor: a filial é a destinatária. */
    PADRAO(false, false, true, true),
    /** Nota de importação emitida pela própria filial: sem fornecedor, com os dados da declaração de importação e o total do XML. */
    XML_55_DI(true, true, true, false);

    private final boolean forcarValorTotal;
    private final boolean importacaoExterior;
    private final boolean importarChaveAcesso;
    private final boolean importarFornecedor;
    /** Origem da nota criada na tela da nota fiscal: 11, a da importação de XML (como a importação pela NotaFiscalTransacao2). */
    private final int origem = 11;

    TipoImportacaoXML(boolean forcarValorTotal, boolean importacaoExterior, boolean importarChaveAcesso, boolean importarFornecedor) {
        this.forcarValorTotal = forcarValorTotal;
        this.importacaoExterior = importacaoExterior;
        this.importarChaveAcesso = importarChaveAcesso;
        this.importarFornecedor = importarFornecedor;
    }

    public boolean isForcarValorTotal() {
        return forcarValorTotal;
    }

    public boolean isImportacaoExterior() {
        return importacaoExterior;
    }

    public boolean isImportarChaveAcesso() {
        return importarChaveAcesso;
    }

    public boolean isImportarFornecedor() {
        return importarFornecedor;
    }

    public int getOrigem() {
        return origem;
    }
}
