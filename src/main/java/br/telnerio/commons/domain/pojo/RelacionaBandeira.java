/*
 * Links a card brand to a card administrator by their ids and stores the settings of that pairing.
 * These are a TipoCartaoManual value, credit and debit due-date terms, and the
 * BandeiraAdmCartaoTaxa rate list. Each field is read and written on its own. Nothing here checks
 * that idBandeira or idAdministradora refers to an existing record, or that the rate list matches
 * the pair.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoCartaoManual;
import java.math.BigDecimal;
import java.util.List;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraAdmCartaoTaxa;

public class RelacionaBandeira extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoCartaoManual manual;
    private Long idBandeira;
    /**
     * The two due-date terms are primitive ints, so an unset term reads as 0, not null, and no
     * range check is applied.
     */
    private int prazoVencimentoCredito;
    private int prazoVencimentoDebito;
    private Long idAdministradora;
    /**
     * Starts null and is held by reference: callers see null before setListTaxas is called, and
     * after it they see any later change to the passed list.
     */
    private List<BandeiraAdmCartaoTaxa> listTaxas;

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

    public Long getIdBandeira() {
        return idBandeira;
    }

    public int getPrazoVencimentoCredito() {
        return prazoVencimentoCredito;
    }

    public int getPrazoVencimentoDebito() {
        return prazoVencimentoDebito;
    }

    public Long getIdAdministradora() {
        return idAdministradora;
    }

    public void setIdAdministradora(Long valor) {
        idAdministradora = valor;
    }

    public List<BandeiraAdmCartaoTaxa> getListTaxas() {
        return listTaxas;
    }

    public void setListTaxas(List<BandeiraAdmCartaoTaxa> valor) {
        listTaxas = valor;
    }

    public void setManual(TipoCartaoManual valor) {
        manual = valor;
    }

    public void setIdBandeira(Long valor) {
        idBandeira = valor;
    }

    public void setPrazoVencimentoCredito(int valor) {
        prazoVencimentoCredito = valor;
    }

    public void setPrazoVencimentoDebito(int valor) {
        prazoVencimentoDebito = valor;
    }
}
