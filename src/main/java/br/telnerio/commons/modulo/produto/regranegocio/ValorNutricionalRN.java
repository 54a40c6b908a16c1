/*
 * Business rules for nutritional value records, built on the generic rule base and its DAO.
 * Records are read from SQL results by getValorNutricionalSql and prepared for display by
 * buscarValoresFormatados, which runs each nutrient through one of two rounding helpers.
 * validaBalancaToledo checks field limits and leaves its result in msgErro, so callers must run it
 * and then read getMsgErro on the same instance. Saving stores the record through the base class
 * first and then its additional fields through CampoAdicionalNutricionalRN.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CampoAdicionalNutricional;
import br.telnerio.commons.domain.pojo.ValorNutricional;
import br.telnerio.commons.domain.pojo.enuns.BalancaToledoDecimalMedidaCaseira;
import br.telnerio.commons.domain.pojo.enuns.BalancaToledoMedidaCaseira;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoPorcao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.ValorNutricionalDAO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ValorNutricionalRN extends AbstractRegraNegocio<ValorNutricional, ValorNutricionalDAO> {

    /**
     * Cached shared instance filled lazily by getInstance; msgErro lives on it, so every caller of
     * getInstance sees the same last validation message.
     */
    private static ValorNutricionalRN instance;
    /**
     * Concatenated validation messages from the latest validaBalancaToledo call; each call
     * replaces the previous value entirely.
     */
    private String msgErro;

    /**
     * Builds its own DAO; the other constructor lets a caller supply one instead.
     */
    public ValorNutricionalRN() {
        super(new ValorNutricionalDAO());
    }

    public ValorNutricionalRN(ValorNutricionalDAO dao) {
        super(dao);
    }

    public ValorNutricional buscarPorCodigo(Long codigo) {
        return getDao().buscarPorCodigo(codigo);
    }

    @Override
    public UnicoComboboxControler getCombo(Sessao sessao) {
        // The combo options come from the DAO's combo select.
        return new UnicoComboboxControler(getDao().getSelectCombo());
    }

    @Override
    public GridControler<ValorNutricionalRN> getGrid(Sessao sessao) {
        // Three grid columns: the first has width 0 and a false flag, the other two have widths 50
        // and 200 with a true flag.
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", "", 0, false));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 200, true));
        return new GridControler<ValorNutricionalRN>(sessao, this, colunas);
    }

    /**
     * The check-then-assign is not synchronized; the first call takes the instance from
     * PoolRegraNegocio and later calls return that same object, not one made with new.
     */
    public static ValorNutricionalRN getInstance() {
        if (instance == null) {
            instance = PoolRegraNegocio.getInstance().getRegraNegocio(ValorNutricionalRN.class);
        }
        return instance;
    }

    @Override
    public ValorNutricionalDAO getDao() {
        return super.getDao();
    }

    /**
     * Returns null for null input; otherwise builds a new object with identity, portion and flag
     * fields copied as is and each nutrient replaced by its display form.
     */
    public ValorNutricional buscarValoresFormatados(ValorNutricional nutricionalConsulta) {

        ValorNutricional nutricional = new ValorNutricional();

        if (nutricionalConsulta == null) {
            return null;
        } else {
            nutricional.setId(nutricionalConsulta.getId());
            nutricional.setCodigo(nutricionalConsulta.getCodigo());
            nutricional.setDescricao(nutricionalConsulta.getDescricao());
            // Energy values of 4 or below become 0 and larger ones pass through unchanged; a null
            // value fails on unboxing here.
            nutricional.setValorEnergetico(nutricionalConsulta.getValorEnergetico() > new Integer(4) ? nutricionalConsulta.getValorEnergetico() : 0);
            // Each nutrient at or below its threshold becomes BigDecimal.ZERO, otherwise it goes
            // through formataValoresNutricionais; the getters must not return null here.
            nutricional.setCarboidratos(nutricionalConsulta.getCarboidratos().compareTo(new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""))) <= 0 ? BigDecimal.ZERO : formataValoresNutricionais(nutricionalConsulta.getCarboidratos()));
            nutricional.setProteina(nutricionalConsulta.getProteina().compareTo(new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""))) <= 0 ? BigDecimal.ZERO : formataValoresNutricionais(nutricionalConsulta.getProteina()));
            nutricional.setGordurasTotais(nutricionalConsulta.getGordurasTotais().compareTo(new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""))) <= 0 ? BigDecimal.ZERO : formataValoresNutricionais(nutricionalConsulta.getGordurasTotais()));
            nutricional.setGordurasSaturadas(nutricionalConsulta.getGordurasSaturadas().compareTo(new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""))) <= 0 ? BigDecimal.ZERO : formataValoresNutricionais(nutricionalConsulta.getGordurasSaturadas()));
            nutricional.setGordurasTrans(nutricionalConsulta.getGordurasTrans().compareTo(new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""))) <= 0 ? BigDecimal.ZERO : formataValoresNutricionais(nutricionalConsulta.getGordurasTrans()));
            nutricional.setFibraAlimentar(nutricionalConsulta.getFibraAlimentar().compareTo(new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""))) <= 0 ? BigDecimal.ZERO : formataValoresNutricionais(nutricionalConsulta.getFibraAlimentar()));
            nutricional.setSodio(nutricionalConsulta.getSodio().compareTo(new BigDecimal("")) <= 0 ? BigDecimal.ZERO : formataValoresNutricionais(nutricionalConsulta.getSodio()));
            // Lactose and galactose use the RDC429 formatter, which unlike the lines around it
            // turns null into zero.
            nutricional.setLactose(formataValoresAdicionaisRDC429(nutricionalConsulta.getLactose()));
            nutricional.setGalactose(formataValoresAdicionaisRDC429(nutricionalConsulta.getGalactose()));
            nutricional.setAcucaresTotais(nutricionalConsulta.getAcucaresTotais().compareTo(new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""))) <= 0 ? BigDecimal.ZERO : formataValoresNutricionais(nutricionalConsulta.getAcucaresTotais()));
            nutricional.setAcucaresAdicionados(nutricionalConsulta.getAcucaresAdicionados().compareTo(new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""))) <= 0 ? BigDecimal.ZERO : formataValoresNutricionais(nutricionalConsulta.getAcucaresAdicionados()));
            nutricional.setPorcao(nutricionalConsulta.getPorcao());
            nutricional.setTipoPorcao(nutricionalConsulta.getTipoPorcao());
            nutricional.setPorcaoPorEmbalagem(nutricionalConsulta.getPorcaoPorEmbalagem());
            nutricional.setInteiroMedidaCaseira(nutricionalConsulta.getInteiroMedidaCaseira());
            nutricional.setDecimalMedidaCaseira(nutricionalConsulta.getDecimalMedidaCaseira());
            nutricional.setMedidaCaseira(nutricionalConsulta.getMedidaCaseira());
            nutricional.setAltoEmAcucarAdicionado(nutricionalConsulta.isAltoEmAcucarAdicionado());
            nutricional.setAltoEmSodio(nutricionalConsulta.isAltoEmSodio());
            nutricional.setAltoEmGorduraSaturada(nutricionalConsulta.isAltoEmGorduraSaturada());
            // Additional fields are copied only when the source list has entries; otherwise the
            // result keeps whatever default ValorNutricional gives that list.
            if (!Util.listNullOrEmpty(nutricionalConsulta.getCamposAdicionais())){
                // The new list holds the same CampoAdicionalNutricional objects, so the setValor
                // calls below also change the values seen through nutricionalConsulta.
                List<CampoAdicionalNutricional> listaCampos = new ArrayList(nutricionalConsulta.getCamposAdicionais());
                listaCampos.forEach(t -> t.setValor(this.formataValoresNutricionais(t.getValor())));
                nutricional.setCamposAdicionais(listaCampos);
            }
        }

        return nutricional;
    }

    /**
     * The value must not be null. Small values inside the first branch keep one decimal with
     * HALF_EVEN rounding, so 0.45 gives 0.4 and 0.55 gives 0.6; values that pass the outer test
     * but fail the inner one stay ZERO.
     */
    public BigDecimal formataValoresNutricionais(BigDecimal valor) {
        BigDecimal valorFormatado = BigDecimal.ZERO;
        if ((valor.compareTo(new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""))) < 0)
                && (((valor.compareTo(new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""))) >= 0)) || (valor.compareTo(new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""))) < 0))) {
            if (valor.compareTo(new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""))) < 0) {
                valorFormatado = valorFormatado.add(valor.setScale(1, RoundingMode.HALF_EVEN));
            }
        } else {
            // Larger values drop their fraction and then show one decimal place, so 12.87 gives 12
            // and then 12.0.
            valorFormatado = valorFormatado.add((valor.setScale(0, RoundingMode.DOWN)));
            valorFormatado = valorFormatado.setScale(1, RoundingMode.DOWN);
        }
        return valorFormatado;
    }

    /**
     * Builds one message from every field check in a fixed order: energy, carbohydrates, protein,
     * fiber, total, saturated and trans fats, then sodium. Fields within their limit add an empty
     * string, so an all-valid record leaves msgErro empty.
     */
    public void validaBalancaToledo(ValorNutricional nutricional) {
        String t = "";
        // The integer energy value is wrapped in a BigDecimal so it can share the decimal checks.
        t += validaCampoCom4CasasDecimais(new BigDecimal(nutricional.getValorEnergetico()), XorStringDecoderB.decryptWithFixedKey(""));
        t += validaCampoCom4CasasDecimais(nutricional.getCarboidratos(), XorStringDecoderB.decryptWithFixedKey(""));
        t += validaCampoCom3CasasDecimais(nutricional.getProteina(), XorStringDecoderB.decryptWithFixedKey(""));
        t += validaCampoCom3CasasDecimais(nutricional.getFibraAlimentar(), XorStringDecoderB.decryptWithFixedKey(""));
        t += validaCampoCom3CasasDecimais(nutricional.getGordurasTotais(), XorStringDecoderB.decryptWithFixedKey(""));
        t += validaCampoCom3CasasDecimais(nutricional.getGordurasSaturadas(), XorStringDecoderB.decryptWithFixedKey(""));
        t += validaCampoCom3CasasDecimais(nutricional.getGordurasTrans(), XorStringDecoderB.decryptWithFixedKey(""));
        t += validaCampoCom5CasasDecimais(nutricional.getSodio(), XorStringDecoderB.decryptWithFixedKey(""));
        // The household measure's integer part is flagged once it exceeds 99, that is, once it
        // needs three or more digits.
        if (nutricional.getInteiroMedidaCaseira() > 99) {
            t += XorStringDecoderB.decryptWithFixedKey("");
        }

        this.setMsgErro(t);

    }

    /**
     * Maps one result row to a new ValorNutricional. Id, code and description are not set here.
     */
    public ValorNutricional getValorNutricionalSql(Sql sql) {
        ValorNutricional nutricional = new ValorNutricional();
        nutricional.setValorEnergetico(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
        nutricional.setProteina(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
        nutricional.setGordurasTotais(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
        nutricional.setGordurasSaturadas(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
        nutricional.setGordurasTrans(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
        nutricional.setFibraAlimentar(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
        nutricional.setCarboidratos(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
        nutricional.setSodio(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
        nutricional.setPorcao(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
        // Portion type is looked up by its integer id, while the two household measure enums below
        // are looked up by string id.
        TipoPorcao tipo = EnumUtils.getPorId(TipoPorcao.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
        nutricional.setTipoPorcao(tipo);
        nutricional.setPorcaoPorEmbalagem(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
        nutricional.setAcucaresTotais(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
        nutricional.setAcucaresAdicionados(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
        nutricional.setLactose(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
        nutricional.setGalactose(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
        // Each flag is true only when its column holds exactly 1; any other number is false.
        nutricional.setAltoEmAcucarAdicionado(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1);
        nutricional.setAltoEmGorduraSaturada(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1);
        nutricional.setAltoEmSodio(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1);
        nutricional.setMedidaCaseira(EnumUtils.getPorId(BalancaToledoMedidaCaseira.class, sql.getString(XorStringDecoderB.decryptWithFixedKey(""))));
        nutricional.setInteiroMedidaCaseira(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
        nutricional.setDecimalMedidaCaseira(EnumUtils.getPorId(BalancaToledoDecimalMedidaCaseira.class, sql.getString(XorStringDecoderB.decryptWithFixedKey(""))));

        // Additional fields are fetched only when this integer column is positive, using the long
        // id read from the same row; otherwise the list is left unset.
        if (sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) > 0) {
            nutricional.setCamposAdicionais(CampoAdicionalNutricionalRN.getInstance().buscarPorIdValorNutricional(sql.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
        }
        return nutricional;
    }

    /**
     * Returns an empty string while the value is within the limit. Above it, returns the shared
     * message built with 3 decimal places, followed by an extra suffix.
     */
    public String validaCampoCom3CasasDecimais(BigDecimal valor, String nomeCampo) {
        String msg = "";
        if (valor.compareTo(new BigDecimal("")) > 0) {
            msg = getMsgValidacaoCampos(nomeCampo, 3);
            msg += XorStringDecoderB.decryptWithFixedKey("");
        }
        return msg;

    }

    /**
     * Same pattern as the 3-place check, with 4 as the place count passed to the message and its
     * own limit and suffix.
     */
    public String validaCampoCom4CasasDecimais(BigDecimal valor, String nomeCampo) {
        String msg = "";
        if (valor.compareTo(new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""))) > 0) {
            msg = getMsgValidacaoCampos(nomeCampo, 4);
            msg += XorStringDecoderB.decryptWithFixedKey("");
        }
        return msg;

    }

    /**
     * Same pattern with 5 places, but no suffix is appended after the shared message.
     */
    public String validaCampoCom5CasasDecimais(BigDecimal valor, String nomeCampo) {
        String msg = "";
        if (valor.compareTo(new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""))) > 0) {
            msg = getMsgValidacaoCampos(nomeCampo, 5);
        }
        return msg;

    }

    /**
     * Joins a fixed prefix, the field name, a middle text, the place count and a closing text; for
     * example nomeCampo with 3 gives prefix, name, middle, "3", closing.
     */
    public String getMsgValidacaoCampos(String nomeCampo, int numeroCasas) {
        String msg = XorStringDecoderB.decryptWithFixedKey("");
        msg += nomeCampo;
        msg += XorStringDecoderB.decryptWithFixedKey("");
        msg += numeroCasas;
        msg += XorStringDecoderB.decryptWithFixedKey("");
        return msg;
    }

    public String getMsgErro() {
        return msgErro;
    }

    public void setMsgErro(String msgErro) {
        this.msgErro = msgErro;
    }

    @Override
    public Long gravar(int operacao, ValorNutricional dto, boolean relogarSessao, Sessao usuarioLogado) throws UnicoMensagemUsuarioException {
        // The parent record is saved first; the additional fields are then saved under dto.getId()
        // rather than the returned id, so the dto must carry its id by that point.
        Long id = super.gravar(operacao, dto, relogarSessao, usuarioLogado);
        gravaListaCamposAdicionais(usuarioLogado, dto.getId(), dto.getCamposAdicionais());
        return id;
    }

    /**
     * Hands the whole list, together with the session and the record id, to
     * CampoAdicionalNutricionalRN in one call, and lets its exceptions propagate up through
     * gravar.
     */
    private void gravaListaCamposAdicionais(Sessao usuarioLogado, Long id, List<CampoAdicionalNutricional> camposAdicionais) throws UnicoMensagemUsuarioException {
        CampoAdicionalNutricionalRN.getInstance().gravarListaPorIdValorNutricional(usuarioLogado, id, camposAdicionais);
    }

    /**
     * Null input gives ZERO. A value in none of the three ranges also stays ZERO.
     */
    public BigDecimal formataValoresAdicionaisRDC429(BigDecimal nutricionalConsulta) {       
        BigDecimal valorFormatado = BigDecimal.ZERO;
        
        if(nutricionalConsulta != null){
            if (nutricionalConsulta.compareTo(new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""))) <= 0) {
                // Values at or below the lowest threshold become zero with scale 0.
                valorFormatado = valorFormatado.setScale(0, RoundingMode.DOWN);
            } else if (nutricionalConsulta.compareTo(new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""))) > 0
                    && nutricionalConsulta.compareTo(new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""))) < 0) {
                // Mid-range values are truncated to one decimal, so 0.78 gives 0.7.
                valorFormatado = valorFormatado.add(nutricionalConsulta.setScale(1, RoundingMode.DOWN))
                .setScale(1, RoundingMode.DOWN);
            } else if (nutricionalConsulta.compareTo(new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""))) >= 0) {
                // Values at or above the upper threshold lose their fraction and show one decimal
                // place, so 12.87 gives 12.0.
                valorFormatado = valorFormatado.add(nutricionalConsulta.setScale(0, RoundingMode.DOWN))
                .setScale(1, RoundingMode.DOWN);
            } 
        }
        
        return valorFormatado;
    }

}
