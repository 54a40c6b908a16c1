/*
 * Builds an outgoing integration file holding one record per incoming invoice found for the given
 * branches between two dates. geraRemessa creates an empty ArquivoRemessaIntegracao and
 * geraArquivo fills it. It asks NotaFiscalRN for the purchases in the date window, turns each one
 * into a Registro through getRegistro, and appends the records in the order returned. The
 * constructor sets the three fields and they are only read afterwards.
 */
package br.telnerio.commons.modulo.integracao.integracaomercafacil.arquivos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.modulo.integracao.IntegracaoArquivo;
import br.telnerio.commons.modulo.integracao.arquivo.ArquivoRemessaIntegracao;
import br.telnerio.commons.modulo.integracao.arquivo.Registro;
import br.telnerio.commons.modulo.integracao.enuns.TipoData;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.util.CompraAuxMercaFacil;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

public class IntegracaoMercaFacilCompras implements IntegracaoArquivo
{
	private LocalDate dataUltimaSincronizacao;
	private LocalDate dataLimiteSincronizacao;
	private List<Filial> filiais;

	/**
	 * The list and both dates are stored as given, with no checks, and reach the invoice query
	 * unchanged and in the same order.
	 */
	public IntegracaoMercaFacilCompras(List<Filial> lstFiliais, LocalDate date, LocalDate date2)
	{
		this.filiais = lstFiliais;
		this.dataUltimaSincronizacao = date;
		this.dataLimiteSincronizacao = date2;
	}

	@Override
	public ArquivoRemessaIntegracao geraRemessa() throws UnicoMensagemUsuarioException
	{
		ArquivoRemessaIntegracao arquivo = new ArquivoRemessaIntegracao();
		this.geraArquivo(arquivo);
		return arquivo;
	}

	@Override
	public void importaArquivo()
	{


	}

	@Override
	public void visualizaArquivo()
	{


	}

	@Override
	public String getNomeArquivo()
	{
		return XorStringDecoderB.decode("");
	}

	private void geraArquivo(ArquivoRemessaIntegracao arquivo) throws UnicoMensagemUsuarioException
	{
		// The whole result list is loaded before any record is built, and an empty list yields a
		// file with no records.
		List<CompraAuxMercaFacil> lstCompras = NotaFiscalRN.getInstance().buscaNotasEntradasMercaFacil(this.filiais,this.dataUltimaSincronizacao,this.dataLimiteSincronizacao);

		for (CompraAuxMercaFacil elem : lstCompras)
		{
			Registro reg = getRegistro(elem);
			arquivo.add(reg);
		}
	}

	private Registro getRegistro(CompraAuxMercaFacil compra) throws UnicoMensagemUsuarioException
	{
		Registro item = new Registro(XorStringDecoderB.decode(""), "");

		// Fields are added in this fixed order. The purchase id goes through String.valueOf on a
		// Long, so a null id is written as the text "null".
		item.addComoNumero(XorStringDecoderB.decode(""),0,0,compra.getFilial(),20);
		item.addComoNumero(XorStringDecoderB.decode(""),0,0,String.valueOf(compra.getId()),20);
		item.addComoNumero(XorStringDecoderB.decode(""),0,0,compra.getFornecedor(),20);
		item.add(XorStringDecoderB.decode(""),0,0,compra.getNumeroNotaFiscal(),20);
		item.add(XorStringDecoderB.decode(""),0,0,compra.getDataCompra(),TipoData.DD_MM_AAAA,10);
		item.add("",0,0,compra.getValor(),12,2);
		// getValorImpostosIrrecuperaveis returns BigDecimal.ZERO for any id, so this field is zero
		// in every record.
		item.add(XorStringDecoderB.decode(""),0,0,this.getValorImpostosIrrecuperaveis(compra.getId()),12,2);
		item.add(XorStringDecoderB.decode(""),0,0,compra.getValorFrete(),12,2,false,true);

		return item;
	}

	private BigDecimal getValorImpostosIrrecuperaveis(Long aLong)
	{
		return BigDecimal.ZERO;
	}
}
