package br.telnerio.desktop.modulo.producao.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoFuncao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoIndicador;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdem;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacaoAnexo;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacaoFuncao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacaoIndicador;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacaoInsumo;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoFuncaoRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoIndicadorRN;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.util.UtilDesktop;
import java.awt.Component;
import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import unnamed.XorStringDecoderA;

public class ProducaoOrdemView extends UnicoFormPanel<ProducaoOrdem> {

    //Indice da operacao
    private int idItemOperacao = -1;
    private int idItemInsumo = -1;

    private int idItemMaoObra = -1;
    private int idItemIndicador = -1;
    private int idItemAnexoArquivo = -1;

    private final List<ProducaoOrdemOperacao> listaOperacoesExcluir = new ArrayList<>();

    private void alteraMaoObra() {
        ProducaoOrdemOperacaoFuncao objetoSelecionado = getTabelaMaoObra().getObjetoSelecionado();
        if (objetoSelecionado == null) {
            return;
        }
        getComboMaoObra().setValor(objetoSelecionado.getIdProducaoFuncao());
        getTxtMaoObraTempoPadrao().setValor(Util.converteSegundosParaTempo(objetoSelecionado.getTempoPadrao(), XorStringDecoderA.decryptWithFixedKey("")));
        idItemMaoObra = getTabelaMaoObra().getSelectedRow();
    }

    private void excluirMaoObra() {
        limpaCamposMaoObra();
        ProducaoOrdemOperacaoFuncao objetoSelecionado = getTabelaMaoObra().getObjetoSelecionado();
        if (objetoSelecionado == null) {
            return;
        }
        if (!Util.longNullOuZero(objetoSelecionado.getId())) {
            getTabelaOperacao().getObjetoSelecionado().getListaMaoObraExcluir().add(objetoSelecionado);
        }
        getTabelaMaoObra().remover(objetoSelecionado);
        getTabelaMaoObra().fireTableDataChanged();
        carregaMaoObraNaOperacao();
    }

    private void carregaMaoObraNaOperacao() {
        getTabelaOperacao().getObjetoSelecionado().setListaMaoObra(getTabelaMaoObra().getFonteDados());
    }

    private void limpaCamposMaoObra() {
        getComboMaoObra().setValor(null);
        getTxtMaoObraTempoPadrao().setValor(XorStringDecoderA.decryptWithFixedKey(""));
        idItemMaoObra = -1;
    }

    private void validaMaoObra() throws UnicoMensagemUsuarioException {
        validaOperacaoSelecionada();
        ProducaoFuncao funcao = ProducaoFuncaoRN.getInstance().buscarPorId(getComboMaoObra().getValorLong());
        if (funcao == null) {
            UtilDesktop.setFocoNoComponente(getComboMaoObra());
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        if (funcao.isInativo()) {
            UtilDesktop.setFocoNoComponente(getComboMaoObra());
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        if (getTxtMaoObraTempoPadrao().getValor() == null) {
            getTxtMaoObraTempoPadrao().setValor(XorStringDecoderA.decryptWithFixedKey(""));
        }
    }

    private void carregaIndicadorNaOperacao() {
        getTabelaOperacao().getObjetoSelecionado().setListaIndicador(getTabelaIndicador().getFonteDados());
    }

    private void limpaCamposIndicador() {
        getComboIndicador().setValor(null);
        idItemIndicador = -1;
    }

    private void validaIndicador() throws UnicoMensagemUsuarioException {
        validaOperacaoSelecionada();

        final ProducaoIndicador indicador = ProducaoIndicadorRN.getInstance().buscarPorId(getComboIndicador().getValorLong());

        if (indicador == null) {
            UtilDesktop.setFocoNoComponente(getComboIndicador());
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        if (indicador.isInativo()) {
            UtilDesktop.setFocoNoComponente(getComboIndicador());
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
    }

    private void addIndicador() throws UnicoMensagemUsuarioException {
        validaIndicador();
        final ProducaoOrdemOperacaoIndicador objeto;
        if (idItemIndicador > -1) {
            objeto = (ProducaoOrdemOperacaoIndicador) getTabelaIndicador().getObjeto(idItemIndicador);
        } else {
            objeto = new ProducaoOrdemOperacaoIndicador();
        }
        ProducaoIndicador indicador = ProducaoIndicadorRN.getInstance().buscarPorId(getComboIndicador().getValorLong());
        objeto.setIdProducaoIndicador(indicador.getId());
        objeto.setCodigoIndicador(indicador.getCodigo());
        objeto.setDescricaoIndicador(indicador.getDescricao());
        objeto.setTipoIndicador(indicador.getTipo());
        objeto.setMascaraIndicador(indicador.getMascara());
        if (idItemIndicador > -1) {
            getTabelaIndicador().getModelo().set(idItemIndicador, objeto);
        } else {
            getTabelaIndicador().getModelo().add(objeto);
        }
        getTabelaIndicador().fireTableDataChanged();
        carregaIndicadorNaOperacao();
        limpaCamposIndicador();
        UtilDesktop.setFocoNoComponente(getComboIndicador());
    }

    private void alteraIndicador() {
        ProducaoOrdemOperacaoIndicador objetoSelecionado = getTabelaIndicador().getObjetoSelecionado();
        if (objetoSelecionado == null) {
            return;
        }
        idItemIndicador = getTabelaIndicador().getSelectedRow();
        getComboIndicador().setValor(objetoSelecionado.getIdProducaoIndicador());
    }

    private void excluiIndicador() {
        ProducaoOrdemOperacaoIndicador objetoSelecionado = getTabelaIndicador().getObjetoSelecionado();
        if (objetoSelecionado == null) {
            return;
        }
        if (!Util.longNullOuZero(objetoSelecionado.getId())) {
            getTabelaOperacao().getObjetoSelecionado().getListaIndicadorExcluir().add(objetoSelecionado);
        }
        getTabelaIndicador().remover(objetoSelecionado);
        carregaIndicadorNaOperacao();
    }

    private void carregaAnexoArquivoNaOperacao() {
        getTabelaOperacao().getObjetoSelecionado().setListaArquivo(getTabelaAnexo().getFonteDados());
    }

    private void limpaCamposAnexo() {
        getTxtAnexoArquivoDescricao().setValor(null);
        getTxtAnexoArquivoCaminho().setValor(null);
        idItemAnexoArquivo = -1;
    }

    private void buscarArquivo() throws UnicoMensagemUsuarioException {
        validaOperacaoSelecionada();
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            getTxtAnexoArquivoCaminho().setValor(chooser.getSelectedFile().getPath());
        }
    }

    private void validaAnexoArquivo() throws UnicoMensagemUsuarioException {
        validaOperacaoSelecionada();
        if (Util.stringNullOrEmpty(getTxtAnexoArquivoDescricao().getValorString())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        if (Util.stringNullOrEmpty(getTxtAnexoArquivoCaminho().getValorString())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
    }

    private void addAnexoArquivo() throws UnicoMensagemUsuarioException {
        validaAnexoArquivo();
        final ProducaoOrdemOperacaoAnexo objeto;
        if (idItemAnexoArquivo > -1) {
            objeto = (ProducaoOrdemOperacaoAnexo) getTabelaAnexo().getObjeto(idItemAnexoArquivo);
        } else {
            objeto = new ProducaoOrdemOperacaoAnexo();
        }
        File file = new File(getTxtAnexoArquivoCaminho().getValorString());
        if (!file.exists()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        objeto.setDescricao(getTxtAnexoArquivoDescricao().getValorString());
        objeto.setNome(getTxtAnexoArquivoCaminho().getValorString());
        objeto.setArquivo(Util.file2ByteArray(file));
        if (idItemAnexoArquivo > -1) {
            getTabelaAnexo().getModelo().set(idItemAnexoArquivo, objeto);
        } else {
            getTabelaAnexo().getModelo().add(objeto);
        }
        getTabelaAnexo().fireTableDataChanged();
        carregaAnexoArquivoNaOperacao();
        limpaCamposAnexo();
        UtilDesktop.setFocoNoComponente(getTxtAnexoArquivoDescricao());
    }

    private void alteraAnexoArquivo() {
        ProducaoOrdemOperacaoAnexo objetoSelecionado = getTabelaAnexo().getObjetoSelecionado();
        if (objetoSelecionado == null) {
            return;
        }
        idItemAnexoArquivo = getTabelaAnexo().getSelectedRow();
        getTxtAnexoArquivoDescricao().setValor(objetoSelecionado.getDescricao());
        getTxtAnexoArquivoCaminho().setValor(objetoSelecionado.getNome());
    }

    private void excluirAnexoArquivo() {
        limpaCamposAnexo();
        ProducaoOrdemOperacaoAnexo objetoSelecionado = getTabelaAnexo().getObjetoSelecionado();
        if (objetoSelecionado == null) {
            return;
        }
        if (!Util.longNullOuZero(objetoSelecionado.getId())) {
            getTabelaOperacao().getObjetoSelecionado().getListaArquivoExcluir().add(objetoSelecionado);
        }
        getTabelaAnexo().remover(objetoSelecionado);
        getTabelaAnexo().fireTableDataChanged();
        carregaAnexoArquivoNaOperacao();
    }

    private void abrirAnexoArquivo() throws UnicoMensagemUsuarioException {
        ProducaoOrdemOperacaoAnexo objetoSelecionado = getTabelaAnexo().getObjetoSelecionado();
        if (objetoSelecionado == null || objetoSelecionado.getArquivo() == null) {
            return;
        }
        try {
            if (Util.stringNullOrEmpty(objetoSelecionado.getNome())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }
            final String[] split = objetoSelecionado.getNome().split(XorStringDecoderA.decryptWithFixedKey(""));
            if (split.length < 2) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }

            // Grava o conteudo num arquivo temporario com a extensao original e abre no aplicativo do sistema
            final File tempFile = File.createTempFile(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + split[split.length - 1]);
            try (OutputStream outputStream = Files.newOutputStream(tempFile.toPath())) {
                outputStream.write(objetoSelecionado.getArquivo());
            }
            if (!Desktop.isDesktopSupported()) {
                return;
            }
            Desktop.getDesktop().open(tempFile);
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + e.getMessage());
        }
    }

    private void limpaCampos() {
        limpaCamposOperacoes();
        limpaCamposInsumo();
        limpaCamposMaoObra();
        limpaCamposIndicador();
        limpaCamposAnexo();
    }

    private void carregaOperacaoEmbalagemUnidadeMedida(boolean ignorarEmbalagem) {
        ProducaoOrdemOperacao operacao;
        if (getTxtOperacaoProduzido().getValor() == null) {
            return;
        }
        Long l = null;
        if (!ignorarEmbalagem && idItemOperacao > -1 && (operacao = getTabelaOperacao().getFonteDados().get(idItemOperacao)) != null && !Util.longNullOuZero(operacao.getIdEmbalagem())) {
            l = operacao.getIdEmbalagem();
        }
        Produto valor = getTxtOperacaoProduzido().getValor();
        getComboOperacaoUnidadeMedida().setIdProduto(valor.getId(), l, new TipoEmbalagem[]{TipoEmbalagem.COMPRAVENDA, TipoEmbalagem.COMPRA, TipoEmbalagem.VENDA});
    }

    private void carregaInsumoEmbalagemUnidadeMedida(boolean ignorarEmbalagem) {
        ProducaoOrdemOperacaoInsumo insumo;
        if (getTxtInsumoProduto().getValor() == null) {
            return;
        }
        Long l = null;
        if (!ignorarEmbalagem && idItemInsumo > -1 && (insumo = getTabelaInsumo().getFonteDados().get(idItemInsumo)) != null && !Util.longNullOuZero(insumo.getIdEmbalagem())) {
            l = insumo.getIdEmbalagem();
        }
        Produto valor = getTxtInsumoProduto().getValor();
        getComboInsumoUnidadeMedida().setIdProduto(valor.getId(), l, new TipoEmbalagem[]{TipoEmbalagem.COMPRAVENDA, TipoEmbalagem.COMPRA, TipoEmbalagem.VENDA});
    }

    private DefaultTableCellRenderer getRendererTempo() {
        return new DefaultTableCellRenderer() {

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                BigDecimal segundos = (BigDecimal) value;
                return super.getTableCellRendererComponent(table, Util.converteSegundosParaTempo(segundos, XorStringDecoderA.decryptWithFixedKey("")), isSelected, hasFocus, row, column);

            }

        };
    }

    public List<ProducaoOrdemOperacao> getListaOperacoes() {
        return getTabelaOperacao().getFonteDados();
    }

    public List<ProducaoOrdemOperacao> getListaOperacoesExcluir() {
        return listaOperacoesExcluir;
    }

}
