/*
 * Configures a report window for one load and hands its options to MontagemCargaRelatorio. The
 * load is given either by its id (idCarga) or by an item list plus a route id. Both public
 * constructors feed the private one, which leaves the unused source null. The grouping group and
 * checkbox are built lazily by their getters, so the form built in getFormPanelParametros and the
 * values read in executar come from the same widget instances.
 */
package br.telnerio.desktop.modulo.expedicao.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.AgrupamentoMontagemCarga;
import br.telnerio.commons.domain.pojo.vendas.CargaItem;
import br.telnerio.commons.modulo.expedicao.relatorio.MontagemCargaRelatorio;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumButtonGroup;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.util.List;

import unnamed.XorStringDecoderA;

public class MontagemCargaView
        extends JanelaRelatorio2 {

    private UnicoEnumButtonGroup<AgrupamentoMontagemCarga> agrupamentoEnumGroup;
    private final String codigoCarga;
    private final Long idCarga;
    private final Long idRota;
    private final List<CargaItem> itens;
    private UnicoCheckBox checkBoxPesoBrutoVolume;

    public MontagemCargaView(String codigoCarga, List<CargaItem> itens, Long idRota) {
        this(null, codigoCarga, itens, idRota);

    }

    public MontagemCargaView(Long idCarga, String codigoCarga) {
        this(idCarga, codigoCarga, null, null);
    }

    /**
     * The title gets codigoCarga appended only when it is non-empty; idCarga is null for the
     * list-based constructor, and itens and idRota are null for the id-based one.
     */
    private MontagemCargaView(Long idCarga, String codigoCarga, List<CargaItem> itens, Long idRota) {
        super(null, XorStringDecoderA.decode("") + (!Util.stringNullOrEmpty(codigoCarga) ? XorStringDecoderA.decode("") + codigoCarga : ""), true);
        this.idCarga = idCarga;
        this.itens = itens;
        this.idRota = idRota;
        this.codigoCarga = codigoCarga;

        this.setPermiteGravarVisaoTela(true, 1418);
    }

    /**
     * Ignores both arguments and always passes true and 1418, so no caller can turn off or change
     * the saved view.
     */
    @Override
    protected void setPermiteGravarVisaoTela(boolean permiteGravarConfiguracaoTela, int visao) {
        super.setPermiteGravarVisaoTela(true, 1418);
    }

    @Override
    public boolean permiteGravarVisaoTela() {
        return true;
    }

    public UnicoEnumButtonGroup<AgrupamentoMontagemCarga> getAgrupamentoEnumGroup() {
        // Created once on first use with PRODUTO preselected, so executar has a grouping even if
        // the form was never shown.
        if (agrupamentoEnumGroup == null) {
            agrupamentoEnumGroup = new UnicoEnumButtonGroup<>(AgrupamentoMontagemCarga.class, 1);
            agrupamentoEnumGroup.setValor(AgrupamentoMontagemCarga.PRODUTO);
        }
        return agrupamentoEnumGroup;
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {

        // Any non-null, non-zero idCarga takes the id-based report; otherwise the item list and
        // route are used. For example, the list constructor stores idCarga null, so it goes to the
        // else branch; new MontagemCargaView(0L, "X") also goes there, with itens and idRota null.
        if (!Util.longNullOuZero(idCarga)) {
            return new MontagemCargaRelatorio().getRelatorio(this.getSaidaRelatorio(),
                    getAgrupamentoEnumGroup().getValor(), idCarga, codigoCarga, getCheckBoxPesoBrutoVolume().isSelected());
        } else {
            return new MontagemCargaRelatorio().getRelatorio(this.getSaidaRelatorio(),
                    getAgrupamentoEnumGroup().getValor(), itens, codigoCarga, idRota, getCheckBoxPesoBrutoVolume().isSelected());
        }

    }

    @Override
    public UnicoFormPanel<?> getFormPanelParametros() throws UnicoMensagemUsuarioException {
        // Uses the lazy getters so that the selections made here are the ones executar later
        // reads.
        UnicoFormPanel fp = new UnicoFormPanel();
        UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
        form.addFormComponente(XorStringDecoderA.decode(""), "", getAgrupamentoEnumGroup(), 40, true);

        UnicoForm formbrutovolume = new UnicoForm(XorStringDecoderA.decode(""));
        formbrutovolume.addFormComponente(XorStringDecoderA.decode(""), "", getCheckBoxPesoBrutoVolume(), 40, true);

        fp.add(XorStringDecoderA.decode(""), form, true);
        fp.add(XorStringDecoderA.decode(""), formbrutovolume, true);

        return fp;
    }

    public UnicoCheckBox getCheckBoxPesoBrutoVolume() {
        if (checkBoxPesoBrutoVolume == null) {
            checkBoxPesoBrutoVolume = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
        }
        return checkBoxPesoBrutoVolume;
    }
}
