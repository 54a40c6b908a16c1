/*
 * Lets the user choose a price list for each of five service modes from one shared set of
 * PautaPreco entries. inicializarComponentes reads the stored id for each mode, fills all five
 * combos with the same entries and preselects the entry whose id matches. gravarPropriedades
 * writes the chosen entries back through setPauta. The entries come from getPautasDisponiveis,
 * which either fetches registered price lists or assembles numbered ones from consult properties.
 */
package evdemex.view.pdvconf.global.controle.gourmet;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;

import java.util.ArrayList;
import java.util.List;

import evdemex.pdvconf.model.PdvConfGlobalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.global.gourmet.GourmetPautaPanelGlobal;

import unnamed.XorStringDecoderA;

public class GourmetPautaControleGlobal extends PanelControle<GourmetPautaPanelGlobal> {

    private final PdvConfGlobalModel model;

    public GourmetPautaControleGlobal(PdvConfGlobalModel model, GourmetPautaPanelGlobal panel) {
        super(panel);
        this.model = model;
    }

    @Override
    protected void inicializarComponentes() {
        // Each stored id is read with 0L passed as the second argument. That is the same id as the
        // base entry that getPautasDisponiveis builds when registered lists are not used.
        Long idPautaMesa = model.getLong(XorStringDecoderA.decode(""), 0L);
        Long idPautaComanda = model.getLong(XorStringDecoderA.decode(""), 0L);
        Long idPautaBalcao = model.getLong(XorStringDecoderA.decode(""), 0L);
        Long idPautaDelivery = model.getLong(XorStringDecoderA.decode(""), 0L);
        Long idPautaDriveThru = model.getLong(XorStringDecoderA.decode(""), 0L);
        for (PautaPreco pauta : getPautasDisponiveis()) {
            panel.getCmbPautaMesa().addItem(pauta);
            panel.getCmbPautaComanda().addItem(pauta);
            panel.getCmbPautaBalcao().addItem(pauta);
            panel.getCmbPautaDelivery().addItem(pauta);
            panel.getCmbPautaDriveThru().addItem(pauta);
            // Long.equals compares values, so a stored id of 2 selects the entry built with 2L. An
            // id with no matching entry leaves that combo's selection unchanged by this loop.
            if (pauta.getId().equals(idPautaMesa)){
                panel.getCmbPautaMesa().setSelectedItem(pauta);
            }
            if (pauta.getId().equals(idPautaComanda)){
                panel.getCmbPautaComanda().setSelectedItem(pauta);
            }
            if (pauta.getId().equals(idPautaBalcao)){
                panel.getCmbPautaBalcao().setSelectedItem(pauta);
            }
            if (pauta.getId().equals(idPautaDelivery)){
                panel.getCmbPautaDelivery().setSelectedItem(pauta);
            }
            if (pauta.getId().equals(idPautaDriveThru)){
                panel.getCmbPautaDriveThru().setSelectedItem(pauta);
            }
        }
    }

    @Override
    protected void inicializarPropriedades() {
    }

    @Override
    public void gravarPropriedades() {
        setPauta(XorStringDecoderA.decode(""), (PautaPreco)panel.getCmbPautaMesa().getSelectedItem());
        setPauta(XorStringDecoderA.decode(""), (PautaPreco)panel.getCmbPautaComanda().getSelectedItem());
        setPauta(XorStringDecoderA.decode(""), (PautaPreco)panel.getCmbPautaDelivery().getSelectedItem());
        setPauta(XorStringDecoderA.decode(""), (PautaPreco)panel.getCmbPautaBalcao().getSelectedItem());
        setPauta(XorStringDecoderA.decode(""), (PautaPreco)panel.getCmbPautaDriveThru().getSelectedItem());
    }

    /**
     * A chosen entry is stored by its id. With no selection, the fixed value from
     * XorStringDecoderA is written in place of an id.
     */
    private void setPauta(String propriedade, PautaPreco pauta) {
        if (pauta != null) {
            model.setProp(propriedade, pauta.getId());
        } else {
            model.setProp(propriedade, XorStringDecoderA.decode(""));
        }
    }

    private List<PautaPreco> getPautasDisponiveis(){
        // When registered price lists are enabled, they come from the business rule for the
        // session's branch, and the numbered list below is not built.
        if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO))
            return PautaPrecoRN.getInstance().buscarListaPautasPDV(Contexto.getInstance().getSessao().getIdFilial());

        // Otherwise entry 0 is always present. Entries 1 to 4 are added only under the PAUTA_PRECO
        // feature, and only when both consult properties paired with that number are true; for
        // example, entry 2 needs properties 9 and 649.
        List<PautaPreco> listaPautas = new ArrayList<>();
        listaPautas.add(new PautaPreco(0L, getDescricaoPautaPreco(0), false));
        if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO)){
            if(model.getPropConsultaBoolean(6)
                    && model.getPropConsultaBoolean(648)){
                listaPautas.add(new PautaPreco(1L, getDescricaoPautaPreco(1), false));
            }
            if(model.getPropConsultaBoolean(9)
                    && model.getPropConsultaBoolean(649)){
                listaPautas.add(new PautaPreco(2L, getDescricaoPautaPreco(2), false));
            }
            if(model.getPropConsultaBoolean(12)
                    && model.getPropConsultaBoolean(650)){
                listaPautas.add(new PautaPreco(3L, getDescricaoPautaPreco(3), false));
            }
            if(model.getPropConsultaBoolean(15)
                    && model.getPropConsultaBoolean(651)){
                listaPautas.add(new PautaPreco(4L, getDescricaoPautaPreco(4), false));
            }
        }
        return listaPautas;
    }

    private String getDescricaoPautaPreco(int numeroPauta){
        String descricao = "";
        // Entry 0 gets a fixed text, and entries 1 to 4 read consult properties 7, 10, 13 and 16.
        // Any other number keeps the empty starting value.
        if (numeroPauta == 0) {
            descricao = XorStringDecoderA.decode("");
        } else if (numeroPauta == 1) {
            descricao = model.getPropConsulta(7);
        } else if (numeroPauta == 2){
            descricao = model.getPropConsulta(10);
        } else if (numeroPauta == 3){
            descricao = model.getPropConsulta(13);
        } else if (numeroPauta == 4){
            descricao = model.getPropConsulta(16);
        }
        // A null or empty description falls back to a fixed prefix followed by the number. For
        // example, entry 3 with property 13 blank gets that prefix plus "3".
        return Util.stringNullOrEmpty(descricao) ? XorStringDecoderA.decode("") + numeroPauta : descricao;
    }
}
