/*
 * Binds the payment-method tab to a Configuracao. inicializa stores the configuration and an ECF
 * flag, installs a FinalizadorNfceTableModel on the finalizer table, and fills four
 * quick-finalizer combos (R1 to R4) from the finalizer list. Each combo gets a leading blank entry
 * and is set to the entry whose code matches the stored integer. gravaPropriedades saves only when
 * the ECF flag is false: it writes four lists taken from the table plus the code chosen in each
 * quick combo. Unlike the other controllers, it calls its own init steps instead of
 * super.inicializa.
 */
package Sistema.Util.PdvConf.Controle;

import Sistema.Control.PdvControl;
import Sistema.Model.Configuracao;
import Sistema.Model.FinalizadorPdv;
import Sistema.RN.Mercafacil.EnvioCouponMercafacil;
import Sistema.Tef.DocumentoCorrespondenteBancario;
import Sistema.Util.PdvConf.Aba.MeioPagamentoAba;
import Sistema.Util.PdvConf.FinalizadorNfceTableModel;

import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.desktop.UnicoComboBox;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

public class ControleMeioPagamento extends AbstractControle<MeioPagamentoAba> {

    private Configuracao configuracao;
    /**
     * When true, gravaPropriedades writes nothing for this tab.
     */
    private boolean ecfHabilitada;

    public ControleMeioPagamento(MeioPagamentoAba aba) {
        super(aba);
    }

    public void inicializa(Configuracao configuracao, boolean ecfHabilitada) {
        this.configuracao = configuracao;
        this.ecfHabilitada = ecfHabilitada;
        // Components come first so the table model exists before any property is read or written.
        inicializaComponentes();
        inicializaPropriedades();
    }

    @Override
    protected void inicializaPropriedades() {
        // Fetched once and shared, so every combo holds the same instances that getFinalizador
        // returns, and setSelectedItem can find them.
        final List<FinalizadorPdv> finalizadores = getFinalizadores();
        // Each combo gets its own model because a Swing combo model keeps one selection; a shared
        // model would tie the four selections together.
        getAba().getCmbFinalizadorR1().setModel(getComboBoxModel(finalizadores));
        getAba().getCmbFinalizadorR2().setModel(getComboBoxModel(finalizadores));
        getAba().getCmbFinalizadorR3().setModel(getComboBoxModel(finalizadores));
        getAba().getCmbFinalizadorR4().setModel(getComboBoxModel(finalizadores));
        // A stored code with no matching finalizer yields null, leaving the combo on the blank
        // entry.
        getAba().getCmbFinalizadorR1().setSelectedItem(getFinalizador(finalizadores, configuracao.getInt(DocumentoCorrespondenteBancario.decodeValue(""))));
        getAba().getCmbFinalizadorR2().setSelectedItem(getFinalizador(finalizadores, configuracao.getInt(EnvioCouponMercafacil.unscramble(""))));
        getAba().getCmbFinalizadorR3().setSelectedItem(getFinalizador(finalizadores, configuracao.getInt(DocumentoCorrespondenteBancario.decodeValue(""))));
        getAba().getCmbFinalizadorR4().setSelectedItem(getFinalizador(finalizadores, configuracao.getInt(EnvioCouponMercafacil.unscramble(""))));
    }

    @Override
    public void gravaPropriedades() {
        if (!ecfHabilitada) {
            configuracao.setaPropriedade(DocumentoCorrespondenteBancario.decodeValue(""), getAba().getFinalizadorNfceTable().getListCupomVinculado());
            configuracao.setaPropriedade(EnvioCouponMercafacil.unscramble(""), getAba().getFinalizadorNfceTable().getListaFinalizadoresHabilitados());
            configuracao.setaPropriedade(DocumentoCorrespondenteBancario.decodeValue(""), getAba().getFinalizadorNfceTable().getListaFinalizadoresMeioPagamento());
            configuracao.setaPropriedade(EnvioCouponMercafacil.unscramble(""), getAba().getFinalizadorNfceTable().getListaFinalizadoresGaveta());
            configuracao.setaPropriedade(DocumentoCorrespondenteBancario.decodeValue(""), getFinalizadorRapido(getAba().getCmbFinalizadorR1()));
            configuracao.setaPropriedade(EnvioCouponMercafacil.unscramble(""), getFinalizadorRapido(getAba().getCmbFinalizadorR2()));
            configuracao.setaPropriedade(DocumentoCorrespondenteBancario.decodeValue(""), getFinalizadorRapido(getAba().getCmbFinalizadorR3()));
            configuracao.setaPropriedade(EnvioCouponMercafacil.unscramble(""), getFinalizadorRapido(getAba().getCmbFinalizadorR4()));
        }
    }

    @Override
    protected void inicializaComponentes() {
        getAba().getFinalizadorNfceTable().setModel(new FinalizadorNfceTableModel(PdvControl.getPdvControl()));
        // Widens the first column to a preferred 300 pixels.
        getAba().getFinalizadorNfceTable().getColumnModel().getColumn(0).setPreferredWidth(300);
    }

    /**
     * Copies only the code and abbreviation of each finalizer from FinalizadorRN into a new
     * FinalizadorPdv, then sorts by code in ascending order, so codes 5, 1, 3 become 1, 3, 5.
     */
    private List<FinalizadorPdv> getFinalizadores() {
        final List<FinalizadorPdv> retorno = new ArrayList<>();
        for (Object item : FinalizadorRN.getInstance().buscarLista()) {
            final Finalizador finalizador = (Finalizador) item;
            final FinalizadorPdv finalizadorPdv = new FinalizadorPdv();
            finalizadorPdv.setCodigo(finalizador.getCodigo());
            finalizadorPdv.setAbreviacao(finalizador.getAbreviacao());
            retorno.add(finalizadorPdv);
        }
        retorno.sort(Comparator.comparing(FinalizadorPdv::getCodigo));
        return retorno;
    }

    private DefaultComboBoxModel<FinalizadorPdv> getComboBoxModel(List<FinalizadorPdv> finalizadores) {
        final DefaultComboBoxModel<FinalizadorPdv> model = new DefaultComboBoxModel<>();
        // An empty list returns an empty model with no blank entry, so the combo offers no choices
        // at all.
        if (finalizadores.isEmpty()) {
            return model;
        }
        // The leading null entry lets the user clear a quick-finalizer slot; getFinalizadorRapido
        // saves that choice as an empty string.
        model.addElement(null);
        finalizadores.forEach(model::addElement);
        return model;
    }

    /**
     * Returns the first finalizer whose code equals the given one, or null when none matches.
     * codigo is unboxed, so it must not be null.
     */
    private FinalizadorPdv getFinalizador(List<FinalizadorPdv> finalizadores, Integer codigo) {
        return finalizadores.stream().filter(f -> {
            if (f.getCodigo() == codigo.intValue())
                return true;
            return false;
        }).findFirst().orElse(null);
    }

    /**
     * Returns the selected code as text, for example "4", or an empty string when the blank entry
     * is selected.
     */
    private String getFinalizadorRapido(UnicoComboBox comboBox) {
        final FinalizadorPdv finalizadorPdv = (FinalizadorPdv) comboBox.getSelectedItem();
        return (finalizadorPdv != null) ? String.valueOf(finalizadorPdv.getCodigo()) : "";
    }

}
