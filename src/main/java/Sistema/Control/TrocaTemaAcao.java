/*
 * Runs the screen where the operator picks, previews and applies a visual theme for the PDV.
 * executa sets up the function-key menu, installs a fixed-size preview panel, previews the theme
 * now in use and then asks for a numbered option. Each typed number goes through trataEntradaDados
 * to selecionarTemaPorTipo, which refreshes the preview and keeps the chosen theme in
 * temaSelecionado. The apply key hands that theme to aplicarTemaSelecionado, which stores it
 * locally, sends it to the server and closes the system. ESC returns to OutrasFuncoesAcao without
 * saving.
 */
package Sistema.Control;

import Sistema.Componentes.RoundedPanel;
import Sistema.RN.GravaConfiguracaoPdv;
import Sistema.RN.Promocoes.BuscaPromocaoParam;
import Sistema.Remoto.Cargabase.ClientCargaBaseFactory;
import Sistema.Util.PdvConf.Aba.PainelVisualizacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.SwingUtilities;

import evdemex.AparenciaEvdeMex;
import evdemex.SortedProperties;
import evdemex.TemaPdv;
import evdemex.dto.pdv.GravaConfiguracaoPdvRequest;
import evdemex.servidor.RestUtil;

public class TrocaTemaAcao extends AbstractAcao {

    /**
     * Function-key codes registered as menu options in executa and matched again in
     * trataRequisicaoFuncao.
     */
    private static final int FN_APLICAR = 1;
    private static final int FN_ROLAR_CIMA = 2;
    private static final int FN_ROLAR_BAIXO = 3;

    private static final PdvControl PC = PdvControl.getPdvControl();

    /**
     * Created on first use by getPainelVisual, so every preview update reuses the same panel.
     */
    private PainelVisualizacao painelVisual;
    /**
     * Theme last previewed. It stays null until a selection runs, and while it is null the apply
     * key does nothing.
     */
    private TemaPdv temaSelecionado;
    /**
     * Inner preview frame whose title selecionarTemaPorTipo rewrites. It is only set by
     * construirAreaDisplay, which must run before any selection.
     */
    private RoundedPanel roundedPanelVisual;

    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        getPC().getLog().escreve("", getClass().getSimpleName());
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(BuscaPromocaoParam.decodeString(""));

        getPC().getPainelMenu().habilitaOpcao(FN_APLICAR, ClientCargaBaseFactory.unscramble(""));
        getPC().getPainelMenu().habilitaOpcao(FN_ROLAR_CIMA, BuscaPromocaoParam.decodeString(""));
        getPC().getPainelMenu().habilitaOpcao(FN_ROLAR_BAIXO, ClientCargaBaseFactory.unscramble(""));

        // The display area is built here, before the deferred selection below, because
        // selecionarTemaPorTipo writes to roundedPanelVisual.
        getPC().setaAreaDisplay(construirAreaDisplay());

        // Deferred to the Swing event thread so the preview of the current theme runs after the
        // new display area has been installed.
        SwingUtilities.invokeLater(() -> {
            TemaPdv tema = AparenciaEvdeMex.getTema();
            selecionarTemaPorTipo(EnumUtils.getPorId(TemaPdv.TipoTemaPdv.class, tema.getTema()));
        });

        lerTipoTema();
    }

    @Override
    public void trataEntradaDados(String entradaDados) throws UnicoMensagemUsuarioException {
        // Options are shown one-based and enum ids are zero-based. Typing "2" gives id 1, and any
        // id with no matching type falls back to TRADICIONAL.
        int idTipoTema = Util.string2int(entradaDados) - 1;
        selecionarTemaPorTipo(EnumUtils.getPorId(TemaPdv.TipoTemaPdv.class, idTipoTema,
                TemaPdv.TipoTemaPdv.TRADICIONAL));
        // Asks again after each choice, so the operator can preview several themes before applying
        // one.
        lerTipoTema();
    }

    @Override
    public void trataRequisicaoFuncao(int tecla) throws UnicoMensagemUsuarioException {
        if (tecla == FN_APLICAR) {
            aplicarTemaSelecionado();
        } else if (tecla == FN_ROLAR_CIMA) {
            getPC().getPainelEntradaSaida().rolaCima();
        } else if (tecla == FN_ROLAR_BAIXO) {
            getPC().getPainelEntradaSaida().rolaBaixo();
        }
    }

    @Override
    public void trataRequisicaoControle(int tecla) throws UnicoMensagemUsuarioException {
        if (tecla == KeyEvent.VK_ESCAPE) {
            getPC().executaAcao(new OutrasFuncoesAcao());
        }
    }

    /**
     * Builds one menu line per theme type, numbered id + 1, then opens the option reading on the
     * input/output panel.
     */
    private void lerTipoTema() {
        StringBuilder builder = new StringBuilder();

        for (TemaPdv.TipoTemaPdv tipo : TemaPdv.TipoTemaPdv.values()) {
            int idTela = tipo.getId() + 1;

            String s = String.format(BuscaPromocaoParam.decodeString(""), idTela)
                    + ClientCargaBaseFactory.unscramble("") + tipo.getDescricao()
                    + BuscaPromocaoParam.decodeString("");

            builder.append(s);
        }

        getPC().getPainelEntradaSaida().leituraOpcaoMenu(ClientCargaBaseFactory.unscramble(""), builder.toString(),
                1, 2, false);
    }

    private RoundedPanel construirAreaDisplay() {
        // The same size is used as minimum, preferred and maximum, so the layout cannot stretch or
        // shrink the preview.
        Dimension dimension = new Dimension(300, 360);

        roundedPanelVisual = new RoundedPanel();
        roundedPanelVisual.setMaximumSize(dimension);
        roundedPanelVisual.setPreferredSize(dimension);
        roundedPanelVisual.setMinimumSize(dimension);
        roundedPanelVisual.add(getPainelVisual());

        // Glue above and below centers the fixed-size preview vertically inside the outer panel.
        Box box = Box.createVerticalBox();
        box.setOpaque(false);
        box.add(Box.createVerticalGlue());
        box.add(roundedPanelVisual);
        box.add(Box.createVerticalGlue());

        RoundedPanel roundedPanel = new RoundedPanel();
        roundedPanel.setTitle(BuscaPromocaoParam.decodeString(""), 36);
        roundedPanel.setLayout(new BorderLayout());
        roundedPanel.add(box, ClientCargaBaseFactory.unscramble(""));

        return roundedPanel;
    }

    private PainelVisualizacao getPainelVisual() {
        if (painelVisual == null) {
            painelVisual = new PainelVisualizacao();
        }

        return painelVisual;
    }

    private void selecionarTemaPorTipo(TemaPdv.TipoTemaPdv tipo) {
        TemaPdv tema = AparenciaEvdeMex.getTema();
        temaSelecionado = TemaPdv.getTemaTipo(tipo);
        // internaliza dados que n devem ser alterados
        temaSelecionado.setImagem(tema.getImagem());
        temaSelecionado.setImagemRedimensionar(tema.getImagemRedimensionar());
        temaSelecionado.setArquivoFundo(tema.getArquivoFundo());
        temaSelecionado.setArquivoFundoEspecifico(tema.getArquivoFundoEspecifico());

        // The preview receives the theme's specific background file, which was just copied from
        // the current theme, so the background never changes while browsing.
        getPainelVisual().atualizar(temaSelecionado, temaSelecionado.getArquivoFundoEspecifico());
        roundedPanelVisual.setTitle(
                new StringBuilder()
                        .insert(0, BuscaPromocaoParam.decodeString(""))
                        .append(tipo.getDescricao())
                        .append(ClientCargaBaseFactory.unscramble(""))
                        .toString()
        );
    }

    private void aplicarTemaSelecionado() {
        if (temaSelecionado == null) {
            return;
        }

        // Properties are written in sorted key order. The same set is serialized to JSON for the
        // server.
        SortedProperties props = new SortedProperties();
        temaSelecionado.salvarProperties(props);

        try (BufferedOutputStream bufferOutputStream = new BufferedOutputStream(
                new FileOutputStream(""))
        ) {
            props.sortedStore(bufferOutputStream);
            GravaConfiguracaoPdvRequest requestTema = new GravaConfiguracaoPdvRequest();
            requestTema.setFilial(PC.getSessao().getCodigoFilial());
            requestTema.setPdvLaf(RestUtil.getJSONObject(props).toString());
            GravaConfiguracaoPdv gravaConfiguracaoPdv = new GravaConfiguracaoPdv(
                    PC.getRemotoClient());
            // Runs only after the local file was stored, because an IOException skips the rest of
            // the block.
            gravaConfiguracaoPdv.gravar(requestTema, false);

            getPC().exibeMensagem(BuscaPromocaoParam.decodeString(""),
                    ClientCargaBaseFactory.unscramble(""));

            // The system is closed right after applying, so the new theme takes effect on the next
            // start.
            LogoutAcao.saidaSistema(0);
        } catch (IOException ex) {
            // On an I/O failure the user sees the message and the program keeps running with the
            // old theme.
            PC.exibeMensagem(new UnicoMensagemUsuarioException(
                    BuscaPromocaoParam.decodeString(""),
                    ClientCargaBaseFactory.unscramble(""), ex));
        }
    }

}
