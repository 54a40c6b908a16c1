/*
 * Card administrator rules for the point of sale, built on `AdministradoraCartaoCommonRN` with an
 * `AdministradoraCartaoDAO`. Lookups resolve an administrator from the network data of a receipt,
 * and combo and prompt builders feed selection screens. Payment terms come from the
 * administrator–brand relation when one exists. Fees are delegated to
 * `AdministradoraCartaoTaxaRN`. Both the pooled instance and static `getDiasVencimentoCartao` read
 * other pooled rule classes, such as `RelacionaBandeiraRN` and `BandeiraCartaoRN`.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.RelacionaBandeira;
import br.telnerio.commons.domain.pojo.enuns.TipoCartaoManual;
import br.telnerio.commons.domain.pojo.enuns.TipoFormaPagamentoTef;
import br.telnerio.commons.domain.pojo.pafecf.AdmCartaoIdentificador;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraCartao;
import br.telnerio.commons.domain.regranegocio.AdministradoraCartaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.AdministradoraCartaoDAO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

public class AdministradoraCartaoRN extends AdministradoraCartaoCommonRN {

    public AdministradoraCartaoRN() {
        super(new AdministradoraCartaoDAO());
    }

    /** Administradoras com as bandeiras de cada uma, que o PDV oferece no pagamento POS (BandeiraAdmCartaoAcao). */
    @Override
    public List<AdministradoraCartao> buscarLista() {
        // Each administrator gets its brands through a separate query, so the cost grows with the
        // number of administrators.
        List<AdministradoraCartao> lista = super.buscarLista();
        for (AdministradoraCartao administradora : lista) {
            administradora.setBandeiras(RelacionaBandeiraRN.getInstance().buscarListaPorAdministradora(administradora.getId()));
        }
        return lista;
    }

    public AdministradoraCartao buscarPorNome(String nome) {
        return Util.stringNullOrEmpty(nome) ? null : getDao().buscarPorNome(nome);
    }

    public AdministradoraCartao buscarPorRede(String rede) {
        return Util.stringNullOrEmpty(rede) ? null : getDao().buscarPorRede(rede);
    }

    /**
     * Administradora do comprovante: pelo código da rede e, sem cadastro, pelo nome da rede e, por fim, pelos identificadores da administradora.
     */
    public AdministradoraCartao getAdministradoraCartao(String rede, String nomeRede, String codigoBandeira, String nomeBandeira) {
        // The lookups run in order, and each runs only if the one before found nothing. First is
        // the network code, then the network name, then the identifier table searched with the
        // same `nomeRede`. An alias registered only as an identifier still resolves. With no match
        // at all the result is null.
        AdministradoraCartao administradora = buscarPorRede(rede);
        if (administradora == null) {
            administradora = buscarPorNome(nomeRede);
        }
        if (administradora == null) {
            AdmCartaoIdentificador identificador = AdmCartaoIdentificadorRN.getInstance().buscarPorIdentificador(nomeRede);
            administradora = identificador == null ? null : buscarPorId(identificador.getIdAdministradora());
        }
        return administradora;
    }

    /**
     * The first argument of `getSelectCombo` is true only for digital wallets. Credit and debit
     * pass false along with the card type.
     */
    public UnicoComboboxControler getComboCarteiraDigital() {
        return new UnicoComboboxControler(getDao().getSelectCombo(true, null));
    }

    public UnicoComboboxControler getComboCredito() {
        return new UnicoComboboxControler(getDao().getSelectCombo(false, TipoCartaoManual.CREDITO));
    }

    public UnicoComboboxControler getComboDebito() {
        return new UnicoComboboxControler(getDao().getSelectCombo(false, TipoCartaoManual.DEBITO));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public PromptControler<AdministradoraCartao, AdministradoraCartaoRN> getPrompt(Sessao sessao, boolean carteiraDigital, boolean somenteAtivo) {
        // Raw types are used, hence the suppressed warnings. The first condition compares a column
        // with 1 or 0 according to `carteiraDigital`. The second, added only when `somenteAtivo`
        // is set, compares another column with 0.
        PromptControler prompt = new PromptControler(getGrid(sessao), new ColunaSQL(""), new ColunaSQL(XorStringDecoderB.decode("")));
        prompt.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, carteiraDigital ? 1 : 0));
        if (somenteAtivo) {
            prompt.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        }
        return prompt;
    }

    /**
     * Dias até o recebimento: o prazo da bandeira na administradora, ou o da administradora;
     * no crédito parcelado o prazo vale para a primeira parcela.
     */
    public static int getDiasVencimentoCartao(Sessao sessao, AdministradoraCartao administradora, BandeiraCartao bandeira,
            TipoFormaPagamentoTef tipoFormaPagamento, int parcelas) {
        // A null administrator gives 0 days, so `getDataVencimentoCartao` then returns the
        // emission date itself.
        if (administradora == null) {
            return 0;
        }
        // Only `DEBITO` picks the debit term. Every other type, null included, uses the credit
        // term.
        boolean debito = tipoFormaPagamento == TipoFormaPagamentoTef.DEBITO;
        RelacionaBandeira relacionaBandeira = bandeira != null
                ? RelacionaBandeiraRN.getInstance().getRelacionaBandeiraPorIdAdmIdBandeira(administradora.getId(), bandeira.getId()) : null;
        int dias;
        // A term stored on the administrator–brand relation wins over the administrator's own. For
        // example, a relation credit term of 30 beats an administrator term of 2. Without a
        // relation, the 2 applies.
        if (relacionaBandeira != null) {
            dias = debito ? relacionaBandeira.getPrazoVencimentoDebito() : relacionaBandeira.getPrazoVencimentoCredito();
        } else {
            dias = debito ? administradora.getPrazoVencimentoDebito() : administradora.getPrazoVencimentoCredito();
        }
        // Negative terms are clamped, so −5 becomes 0 days.
        return Math.max(dias, 0);
    }

    public LocalDate getDataVencimentoCartao(Sessao sessao, AdministradoraCartao administradora, BandeiraCartao bandeira, LocalDate emissao,
            TipoFormaPagamentoTef tipoFormaPagamento, int parcelas) {
        // `emissao` must not be null, because `plusDays` is called on it.
        return emissao.plusDays(getDiasVencimentoCartao(sessao, administradora, bandeira, tipoFormaPagamento, parcelas));
    }

    /**
     * Data de pagamento do comprovante TEF pela rede e bandeira informadas.
     */
    public LocalDate prazoVencimento(Sessao sessao, String rede, String nomeRede, String codigoBandeira, String nomeBandeira, LocalDate data,
            TipoFormaPagamentoTef tipoFormaPagamento, int parcelas) {
        // Resolves the administrator and the brand separately, then computes the date. Either may
        // be null without failing: a null brand falls back to the administrator's term.
        AdministradoraCartao administradora = getAdministradoraCartao(rede, nomeRede, codigoBandeira, nomeBandeira);
        BandeiraCartao bandeira = BandeiraCartaoRN.getInstance().buscarBandeiraPorCodigoOrNome(codigoBandeira, nomeBandeira);
        return getDataVencimentoCartao(sessao, administradora, bandeira, data, tipoFormaPagamento, parcelas);
    }

    public BigDecimal getTaxaAdministradora(Long idAdministradora, Long idFilial, int parcelas, Integer tefFormaPagamento) {
        // Credit is chosen only when `tefFormaPagamento` equals the `CREDITO` id. A null or any
        // other value asks for the debit rate.
        return AdministradoraCartaoTaxaRN.getInstance().getTaxa(idAdministradora, TipoFormaPagamentoTef.CREDITO.getId().equals(tefFormaPagamento), parcelas, idFilial);
    }

    @Override
    public AdministradoraCartaoDAO getDao() {
        // This cast is valid because the constructor always passes an `AdministradoraCartaoDAO`.
        return (AdministradoraCartaoDAO) super.getDao();
    }

    public static AdministradoraCartaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(AdministradoraCartaoRN.class);
    }
}
