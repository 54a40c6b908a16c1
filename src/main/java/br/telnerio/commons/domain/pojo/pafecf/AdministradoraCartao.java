/*
 * Models a card administrator. Its state covers identification (name, network, CNPJ, code and an
 * entity link), credit and debit due terms, the installment policy, the zero-fee and
 * digital-wallet flags, its CFe credenciadora and its list of brands. All of it is plain state
 * with getters and setters. The only behavior is toString, which returns the name.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.enuns.TipoCartaoManual;
import br.telnerio.commons.core.SAT.CredenciadoraCartaoCFE;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import java.util.List;
import br.telnerio.commons.domain.pojo.RelacionaBandeira;
import br.telnerio.commons.domain.pojo.enuns.pafecf.ParcelamentoPosDebCred;

public class AdministradoraCartao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Held as a TipoCartaoManual; null until set.
     */
    private TipoCartaoManual manual;
    private String nome;
    private String rede;
    /**
     * Stored as text with no format check.
     */
    private String cnpj;
    /**
     * Plain int that defaults to 0; the class fixes no unit and accepts negative values.
     */
    private int prazoVencimentoCredito;
    private int prazoVencimentoDebito;
    private ParcelamentoPosDebCred parcelamentoPosCred;
    /**
     * Primitive booleans default to false, so permiteTaxaZero and carteiraDigital are off unless
     * set.
     */
    private boolean permiteTaxaZero;
    private Long idEntidade;
    /**
     * Type taken from the SAT package; null until set.
     */
    private CredenciadoraCartaoCFE credenciadoraCfe;
    private String codigo;
    /**
     * Null until setBandeiras runs. The setter stores the list passed in, and the getter hands
     * back that same list, so changes made to it are seen by this object.
     */
    private List<RelacionaBandeira> bandeiras;
    private boolean carteiraDigital;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoCartaoManual getManual() {
        return manual;
    }

    public String getNome() {
        return nome;
    }

    public String getRede() {
        return rede;
    }

    public String getCnpj() {
        return cnpj;
    }

    public int getPrazoVencimentoCredito() {
        return prazoVencimentoCredito;
    }

    public int getPrazoVencimentoDebito() {
        return prazoVencimentoDebito;
    }

    public ParcelamentoPosDebCred getParcelamentoPosCred() {
        return parcelamentoPosCred;
    }

    public boolean isPermiteTaxaZero() {
        return permiteTaxaZero;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public CredenciadoraCartaoCFE getCredenciadoraCfe() {
        return credenciadoraCfe;
    }

    public String getCodigo() {
        return codigo;
    }

    public List<RelacionaBandeira> getBandeiras() {
        return bandeiras;
    }

    public boolean isCarteiraDigital() {
        return carteiraDigital;
    }

    public void setManual(TipoCartaoManual valor) {
        manual = valor;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public void setRede(String valor) {
        rede = valor;
    }

    public void setCnpj(String valor) {
        cnpj = valor;
    }

    public void setPrazoVencimentoCredito(int valor) {
        prazoVencimentoCredito = valor;
    }

    public void setPrazoVencimentoDebito(int valor) {
        prazoVencimentoDebito = valor;
    }

    public void setParcelamentoPosCred(ParcelamentoPosDebCred valor) {
        parcelamentoPosCred = valor;
    }

    public void setPermiteTaxaZero(boolean valor) {
        permiteTaxaZero = valor;
    }

    public void setIdEntidade(Long valor) {
        idEntidade = valor;
    }

    public void setCredenciadoraCfe(CredenciadoraCartaoCFE valor) {
        credenciadoraCfe = valor;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public void setCarteiraDigital(boolean valor) {
        carteiraDigital = valor;
    }

    public void setBandeiras(List<RelacionaBandeira> valor) {
        bandeiras = valor;
    }

    @Override
    public String toString() {
        // Returns nome directly, so toString gives null when no name is set.
        return nome;
    }
}
