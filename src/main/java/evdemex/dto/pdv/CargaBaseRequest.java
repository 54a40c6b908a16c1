/*
 * Configures one base load for a PDV: the branch, the PDV location, a hash, a list of tables with
 * their columns, and flags for product images, web icons and forcing. The numeric diasSeguranca
 * and the boolean flags are primitives that start at 0 and false, while the string and list fields
 * start null.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;

import java.util.List;

// Pedido de uma carga de base do PDV
public class CargaBaseRequest extends StatelessRequest {

    private String filial;
    private boolean exibeImagemProduto;
    private int diasSeguranca;
    /**
     * When left false, the request carries no force instruction.
     */
    private boolean forcar;
    /**
     * Each ColunaCargaBase pairs a table name with its columns string. The getter returns the
     * stored list itself, so edits made through it reach this request.
     */
    private List<ColunaCargaBase> colunasCargaBase;
    private String locacaoPDV;
    private String hash;
    private boolean carregarIconesWeb;

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public boolean isExibeImagemProduto() {
        return exibeImagemProduto;
    }

    public void setExibeImagemProduto(boolean exibeImagemProduto) {
        this.exibeImagemProduto = exibeImagemProduto;
    }

    public int getDiasSeguranca() {
        return diasSeguranca;
    }

    public void setDiasSeguranca(int diasSeguranca) {
        this.diasSeguranca = diasSeguranca;
    }

    public boolean isForcar() {
        return forcar;
    }

    public void setForcar(boolean forcar) {
        this.forcar = forcar;
    }

    public List<ColunaCargaBase> getColunasCargaBase() {
        return colunasCargaBase;
    }

    public void setColunasCargaBase(List<ColunaCargaBase> colunasCargaBase) {
        this.colunasCargaBase = colunasCargaBase;
    }

    public String getLocacaoPDV() {
        return locacaoPDV;
    }

    public void setLocacaoPDV(String locacaoPDV) {
        this.locacaoPDV = locacaoPDV;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public boolean isCarregarIconesWeb() {
        return carregarIconesWeb;
    }

    public void setCarregarIconesWeb(boolean carregarIconesWeb) {
        this.carregarIconesWeb = carregarIconesWeb;
    }
}
