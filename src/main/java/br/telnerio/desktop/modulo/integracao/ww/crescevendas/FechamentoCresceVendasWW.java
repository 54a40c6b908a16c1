/*
 * Lists CresceVendas closing records and sends one selected pending record again. enviarPendente
 * loads the selected record by id, rejects it with a warning if it is not pending, and asks for
 * confirmation with today's date in the message. It then passes the record and the filial grouping
 * from getFiliais to EnvioFechamentoCresceVendas. The table is refreshed afterwards whatever the
 * outcome.
 */
package br.telnerio.desktop.modulo.integracao.ww.crescevendas;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.integracaocrescevendas.EnvioFechamentoCresceVendas;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.DoubleKeyMap;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoCresceVendas;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FechamentoCresceVendasRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import unnamed.XorStringDecoderA;

public class FechamentoCresceVendasWW extends JanelaTrabalharCom<FechamentoCresceVendasRN> {

    private UnicoButton btnEnviarPendente;

    public FechamentoCresceVendasWW() {
        super(null, XorStringDecoderA.decode(""));

        // Registers the closing rule with the window, unlike the other windows here, which set no
        // rule.
        setRegraNegocio(FechamentoCresceVendasRN.getInstance());

        setBtnIncluirVisible(false);
        setBtnAlterarVisible(false);
        setBtnAuditoriaVisible(false);
        setBtnExcluirVisible(false);
        setBtnVisualizarVisible(false);
        montaJanela();
        addButtonAcao(getBtnEnviarPendente());
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return null;
    }

    public UnicoButton getBtnEnviarPendente() {
        if (btnEnviarPendente == null) {
            btnEnviarPendente = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.CONFIG);
            btnEnviarPendente.addActionListener(evento -> enviarPendente());
        }
        return btnEnviarPendente;
    }

    private void enviarPendente() {
        // Returns silently when the selected row yields no id, for example when no row is
        // selected.
        Long id = getTablePanel().getValorFromLinhaSelecionadaLong("");
        if (id == null) {
            return;
        }

        FechamentoCresceVendasRN fechamentoCresceVendasRN = FechamentoCresceVendasRN.getInstance();
        FechamentoCresceVendas fechamentoCresceVendas = fechamentoCresceVendasRN.buscarPorId(id);
        // Only pending records may be sent; any other record gets a warning and nothing is sent.
        if (!fechamentoCresceVendas.isPendente()) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return;
        }

        // Appends the current date, formatted by Util.formataDataHora, to the confirmation
        // question.
        String str = XorStringDecoderA.decode("")
                +
                Util.formataDataHora(DataHoraFactory.getData(), "");
        int resposta = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), str);

        if (resposta != JOptionPane.YES_OPTION) {
            return;
        }

        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Every grouped filial is handed over together with the single selected record.
            new EnvioFechamentoCresceVendas(getFiliais(), fechamentoCresceVendas).enviar();
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        } finally {
            setCursor(Cursor.getDefaultCursor());
            atualizaTabela();
        }
    }

    /**
     * Groups filiais by their (chaveApi, cnpjLoja) pair, using the two filial properties read
     * below. Example: filiais 3 and 1 with equal keys and filial 2 with an empty chaveApi give one
     * entry whose list is [1, 3], and filial 2 is left out.
     */
    private Map<DoubleKeyMap, List<Filial>> getFiliais() {
        Map<DoubleKeyMap, List<Filial>> mapFiliais = new HashMap<>();
        List<Filial> filiais = FilialRN.getInstance().buscarLista();
        // Sorts the list from buscarLista in place, so each group's list is in ascending id order.
        filiais.sort(Comparator.comparing(Filial::getId));
        for (Filial filial : filiais) {
            String cnpjLoja = (String) PropriedadeRN.getInstance().getPropriedade(filial, 935);
            String chaveApi = (String) PropriedadeRN.getInstance().getPropriedade(filial, 934);

            // A filial is included only when both properties are non-empty.
            if (!cnpjLoja.isEmpty() && !chaveApi.isEmpty()) {
                // Filiais whose DoubleKeyMap keys compare equal share one list; the first of them
                // creates it.
                mapFiliais.computeIfAbsent(new DoubleKeyMap<>(chaveApi, cnpjLoja), key -> new ArrayList<>()).add(filial);
            }
        }
        return mapFiliais;
    }

}
