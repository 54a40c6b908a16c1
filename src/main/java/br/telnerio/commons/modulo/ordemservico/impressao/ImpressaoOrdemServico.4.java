package br.telnerio.commons.modulo.ordemservico.impressao;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.ImpressaoDocumentoConfigurado;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.Layout;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.OrdemServicoImagem;
import br.telnerio.commons.domain.pojo.enuns.TipoArquivoOS;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.OrdemServicoImagemCommonRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.ConfiguracaoOrdemServicoRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoRN;

import com.lowagie.text.Image;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Classe que trata a impressão da Ordem de Serviço
 */
public class ImpressaoOrdemServico extends ImpressaoDocumentoConfigurado {

    private String arquivoDefault;
    private BigDecimal totalPesoBruto;
    private BigDecimal totalPesoLiquido;
    private BigDecimal totalDescontoBrutoProduto;
    private BigDecimal totalDescontoBrutoServico;

    @Override
    public void inicializaCorpo(Layout layout, final Sql sqlEntrada) {
        totalPesoBruto = BigDecimal.ZERO;
        totalPesoLiquido = BigDecimal.ZERO;
        totalDescontoBrutoProduto = BigDecimal.ZERO;
        totalDescontoBrutoServico = BigDecimal.ZERO;

        // Consultar os itens para obter alguns totalizadores
        USelect us = new USelect(XorStringDecoderB.decode(""));
        us.add(new Referencia(XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(""));
        us.add(new ColunaSQL(XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sqlEntrada.getLong("")));
        Sql sql = new Sql(us);
        sql.executaQuery();
        while (sql.next()) {
            totalPesoBruto = totalPesoBruto.add(sql.getBigDecimal("").multiply(sql.getBigDecimal(XorStringDecoderB.decode(""))));
            totalPesoLiquido = totalPesoLiquido.add(sql.getBigDecimal("").multiply(sql.getBigDecimal(XorStringDecoderB.decode(""))));
            if (TipoRegistroProduto.PRODUTO.getId().equals(sql.getString(XorStringDecoderB.decode("")))) {
                totalDescontoBrutoProduto = totalDescontoBrutoProduto.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
            } else if (TipoRegistroProduto.SERVICO.getId().equals(sql.getString(XorStringDecoderB.decode("")))) {
                totalDescontoBrutoServico = totalDescontoBrutoServico.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
            }
        }
        sql.close();
    }

    @Override
    public ByteArrayOutputStream executaRelatorioDefault(final Sessao sessao, final Sql sqlEntrada, final int copias, final Layout layoutRelatorio)
            throws UnicoMensagemUsuarioException {
        // Retorna a ordem de serviço
        final OrdemServico ordemServico = OrdemServicoRN.getInstance().buscarPorId(sqlEntrada.getLong(""));

        // Carregar parametros de impressao
        super.getParametrosJasper().putAll(OrdemServicoRN.getInstance().getParametrosImpressaoDavOS(sessao, ordemServico));

        // Buscar lista dos itens, conforme os campos utilizados no relatório
        // padrão
        final List listaItens = OrdemServicoRN.getInstance().getItensDavOSParaImpressao(ordemServico);

        return Util.executaRelatorioEmPDF(arquivoDefault, super.getParametrosJasper(), listaItens, copias);

    }

    /**
     * @see br.telnerio.commons.core.impressao.ImpressaoDocumentoConfigurado#imprimirOutrasInformacoes(Sessao,
     * Layout, Long)
     */
    @Override
    protected void imprimirOutrasInformacoes(Sessao sessao, Layout layoutRelatorio, Long idOrdemServico)
            throws UnicoMensagemUsuarioException {
        ConfiguracaoOrdemServico configuracao = ConfiguracaoOrdemServicoRN.getInstance().buscarPorIdFilial(sessao);
        if (layoutRelatorio.isImprimirFotosOS() && configuracao.isUsarFotos()) {
            List<OrdemServicoImagem> listaFotos = OrdemServicoImagemCommonRN.getInstance().buscarListaPorIdOrdemServico(idOrdemServico);
            if (!Util.listNullOrEmpty(listaFotos)) {
                listaFotos.removeIf(imagemOs -> {
                    if (!TipoArquivoOS.IMAGEM.equals(imagemOs.getTipoArquivo())) {
                        return true;
                    }
                    return false;
                });
            }
            if (!Util.listNullOrEmpty(listaFotos)) {
                // Configuração para saída de impressão da foto
                int limiteX = 590;
                int limiteY = 800;
                int alturaPadrao = 20;
                int comprimentoPadrao = 50;
                int margemPadrao = 10;
                int alturaImprimir = layoutRelatorio.getAlturaLogo();
                if (alturaImprimir <= 0) {
                    alturaImprimir = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 100);
                }
                if (alturaImprimir == 0) {
                    alturaImprimir = 15;
                }

                // Altura nescessaria para as linhas iniciais
                alturaImprimir += alturaPadrao;
                int alturaInicialAtual = alturaImprimir;
                int comprimentoInicialAtual = 1;

                impressoraGrafica.novaPagina();
                impressoraGrafica.escreveTexto(60, 2, XorStringDecoderB.decode(""), 14, false, false, false);

                boolean existeDescricao = listaFotos.stream()
                        .anyMatch(foto -> {
                            if (!Util.stringNullOrEmpty(foto.getDescricao())) {
                                return true;
                            }
                            return false;
                        });

                // Adicionar espaço no layout para a descrição da imagem
                if (existeDescricao && layoutRelatorio.getTamanhoDescricaoFotoOS() > 0) {
                    existeDescricao = true;
                } else {
                    existeDescricao = false;
                }

                // Processar todas as fotos
                String descricao;
                for (OrdemServicoImagem itemFoto : listaFotos) {
                    alturaPadrao = layoutRelatorio.getAlturaFotoOS();
                    comprimentoPadrao = layoutRelatorio.getLarguraFotoOS();
                    try {
                        Image imagemFoto = null;
                        if (itemFoto.getArquivo() != null && itemFoto.getArquivo().length > 0) {
                            imagemFoto = Image.getInstance(itemFoto.getArquivo());
                        } else if (!Util.stringNullOrEmpty(itemFoto.getCaminhoOriginal())) {
                            imagemFoto = Image.getInstance(itemFoto.getCaminhoOriginal());
                        }
                        if (imagemFoto == null) {
                            continue;
                        }

                        // Imprimir descrição
                        if (!Util.stringNullOrEmpty(itemFoto.getDescricao())) {
                            descricao = Util.substringSePossivel(itemFoto.getDescricao(), layoutRelatorio.getTamanhoDescricaoFotoOS());
                            impressoraGrafica.escreveTextoXYAbsoluto(comprimentoInicialAtual, alturaImprimir + 31, descricao, 10, false, false,
                                    false);
                        }

                        impressoraGrafica.addLogo(imagemFoto, comprimentoInicialAtual, alturaImprimir + (existeDescricao ? 35 : 0),
                                comprimentoPadrao, alturaPadrao, false, false);

                        // Calcular os deslocamentos
                        comprimentoInicialAtual += comprimentoPadrao + margemPadrao;
                        if ((comprimentoInicialAtual + comprimentoPadrao) >= limiteX) {
                            comprimentoInicialAtual = 1;
                            alturaImprimir += alturaPadrao + margemPadrao;
                            if (existeDescricao) {
                                alturaImprimir += margemPadrao;
                            }
                        }

                        // Caso a altura final indique que a foto não cabe mais
                        // na página, ir para próxima página, mas se for foto foi a última, evitar imprimir a página sem conteudo
                        if (comprimentoInicialAtual == 1 && (alturaImprimir + alturaPadrao) >= limiteY
                                && listaFotos.indexOf(itemFoto) < (listaFotos.size() - 1)) {
                            alturaImprimir = alturaInicialAtual;
                            impressoraGrafica.novaPagina();
                            impressoraGrafica.escreveTexto(60, 2, XorStringDecoderB.decode(""), 14, false, false, false);
                        }
                    } catch (Throwable ex) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), ex);
                    }
                }
            }
        }
    }
}
