package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class NotaFiscalRN extends NotaFiscalCommonRN
{
    
    public GridControler<NotaFiscalRN> getGridPrompt(final Sessao sessao, final TipoNotaFiscal tipoNotaFiscal, final boolean filtrarPorVazio, final LocalDate dataInicial, final LocalDate dataFinal)
    {
        
        String aliasClifor = "";
        
        if (tipoNotaFiscal.equals(TipoNotaFiscal.ENTRADA))
        {
            aliasClifor = XorStringDecoderB.decode("");
        }
        else if (tipoNotaFiscal.equals(TipoNotaFiscal.SAIDA))
        {
            aliasClifor = XorStringDecoderB.decode("");
        }
        
        final List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", 90, false, new String[] { XorStringDecoderB.decode("") }));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        if (tipoNotaFiscal.equals(TipoNotaFiscal.SAIDA) && LicencaManager.getInstance().isNfse())
        {
            colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        }
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true, new String[] { XorStringDecoderB.decode("") }));
        final String idEmpresaString = tipoNotaFiscal.equals(TipoNotaFiscal.SAIDA) ? XorStringDecoderB.decode("") : "";
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), idEmpresaString, 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), aliasClifor, 250, true));
        final ColunaSQL baseICMS = new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true);
        baseICMS.setTotalizar(true);
        colunas.add(baseICMS);
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
        
        final GridControler<NotaFiscalRN> controler = new GridControler<NotaFiscalRN>(sessao, this, colunas, false);
        controler.setPaginado(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 183));
        controler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
        controler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoNotaFiscal.getId()));
        controler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
        controler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getId()));
        if (filtrarPorVazio)
        {
            controler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
        }
        if (((dataInicial != null) && (dataFinal != null)))
        {
            controler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.ENTRE, dataInicial, dataFinal));
        }
        controler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
        controler.addOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));
        controler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
        controler.addOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));
        controler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        return controler;
    }
    
    public String validarGravacaoNotafiscal(final Sessao sessao, final NotaFiscal notaFiscal, final int operacao) throws UnicoMensagemUsuarioException
    {
        final List<NotaFiscalItem> itens = notaFiscal.getNotaFiscalItens();
        if (!((operacao == 0) || (operacao == 1)))
        {
            return null;
        }
        if (Util.listNullOrEmpty(itens))
        {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        
        int quantidadeItens = itens.stream().filter(item -> (item.getTipoKit() != TipoKit.KIT_PAI.getId().intValue())).mapToInt(item -> 1).sum();
        validarQuantidadeItensNotafiscal(notaFiscal.getTipoEmissao(), notaFiscal.getIdSerie(), quantidadeItens);
        
        if (notaFiscal.isNotaEntrada())
        {
            final List<String> descricaoCustoMedio = new ArrayList<String>();
            for (final NotaFiscalItem notaFiscalItem : itens)
            {
                final NotaFiscalItem item = notaFiscalItem;
                if (item.getPrecoVendaAjustado().compareTo(BigDecimal.ZERO) > 0)
                {
                    String descricao = KitRN.getInstance().getDescricaoKitsPorIdComponente(item.getIdProduto());
                    if (!Util.stringNullOrEmpty(descricao))
                    {
                        final String[] descrs = descricao.split(Util.newLine());
                        for (final String descr : descrs)
                        {
                            if (!descricaoCustoMedio.contains(descr))
                            {
                                descricaoCustoMedio.add(descr);
                            }
                        }
                    }
                }
            }
            if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO) && !descricaoCustoMedio.isEmpty() && ((PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 243)) || (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 244))))
            {
                final StringBuilder msg = new StringBuilder();
                msg.append(XorStringDecoderB.decode(""));
                msg.append(Util.newLine());
                msg.append(String.join(Util.newLine(), descricaoCustoMedio));
                return msg.toString();
            }
        }
        return null;
    }
    
    public void validarQuantidadeItensNotafiscal(final TipoEmissaoNotaFiscal emissao, final Long idSerie, final int quantidadeItens)
            throws UnicoMensagemUsuarioException
    {
        if (TipoEmissaoNotaFiscal.PROPRIA.equals(emissao))
        {
            final Serie serie = SerieRN.getInstance().buscarPorId(idSerie);
            if (serie != null && ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId().equalsIgnoreCase(serie.getCodigo()))
            {
                if (quantidadeItens > 990)
                {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""));
                }
            }
        }
    }
    
}
