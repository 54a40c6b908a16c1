package Sistema.ImpressorasFiscais;

import Sistema.JNA.DllG2_DataRegis;
import Sistema.Model.DetalheItem;
import Sistema.Model.ProdutoPdv;
import Sistema.RN.IdentificaDadosEntrega;
import Sistema.RN.TrataSaldoEmCaixa;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

@SuppressFBWarnings ("DM_DEFAULT_ENCODING")
public class ImpressoraFiscalDataregis extends ImpressoraFiscal
	{
	private DllG2_DataRegis DLLG2;
	private int             handle;

	@Override
	public boolean imprimeReducaoZ ()
		{
		boolean imprimiu = false;
		DLLG2.DLLG2_DefineTimeout(handle, 3600);
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), getPdvControl().getUsuario().getCodigo(), 7);
		if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica(""))))
			{
			imprimiu = true;
			posicionaPapel();
			}
		return imprimiu;
		}

	@Override
	public boolean abreCupomFiscal ()
		{
		marcaAberturaCupomFiscal(true);
		inicializaTotalizadoresCupomFiscal();
		DLLG2.DLLG2_LimpaParams(handle);
		boolean abriu = trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodifica("")));
		marcaAberturaCupomFiscal(false);
		return abriu;
		}

	@Override
	public boolean abreCupomNaoFiscal ()
		{
		DLLG2.DLLG2_LimpaParams(handle);
		return trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica("")));
		}

	@Override
	public boolean vendeItem (DetalheItem detalheItem)
		{
		boolean vendeu = false;
		Item item = detalheItem.getItem();
		ProdutoPdv produtoPdv = detalheItem.getProduto();

		String codigoTotalizadorImposto;
		if ((codigoTotalizadorImposto = getCodigoTotalizadorImposto(produtoPdv)) != null)
			{
			BigDecimal preco = produtoPdv.getPreco();
			BigDecimal valorDesconto = item.getDescontoItemMaisPromocao();
			BigDecimal valorAcresciomo = item.getAcrescimoItem();
			BigDecimal quantidade = item.getQuantidade();
			int casasDecimaisUnidade = produtoPdv.getCasasDecimaisUnidade();
			int casasDecimaisPreco = produtoPdv.getCasasDecimaisPreco();
			String quantidadeString = decimalFormat[casasDecimaisUnidade].format(quantidade);
			String precoString = decimalFormat[casasDecimaisPreco].format(preco);

			DLLG2.DLLG2_DefineTimeout(handle, 60);
			DLLG2.DLLG2_LimpaParams(handle);
			DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), codigoTotalizadorImposto, 4);
			DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodifica(""), produtoPdv.getCodigoVendavel(getPdvControl()), 7);
			DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), Util.removerAcentosPdv(detalheItem.getDescricao()), 7);
			DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodifica(""), precoString, 6);
			DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), quantidadeString, 6);
			DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodifica(""), produtoPdv.getUnidade3Chars(), 7);

			if (produtoPdv.isTruncar())
				DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), "", 4);

			if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica(""))))
				{
				if (valorDesconto.compareTo(BigDecimal.ZERO) > 0)
					{
					String valor = IdentificaDadosEntrega.decodifica("") + decimalFormat[2].format(valorDesconto);
					DLLG2.DLLG2_LimpaParams(handle);
					DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodifica(""), "", 0);
					DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), valor, 6);
					trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica("")));
					}
				if (valorAcresciomo.compareTo(BigDecimal.ZERO) > 0)
					{
					String valor = decimalFormat[2].format(valorAcresciomo);
					DLLG2.DLLG2_LimpaParams(handle);
					DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), "", 0);
					DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodifica(""), valor, 6);
					trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodifica("")));
					}
				atualizaTotalizadoresCupomFiscal();
				vendeu = true;
				}
			}
		return vendeu;
		}

	@Override
	public boolean cancelaCupomFiscalAberto ()
		{
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodifica(""), getPdvControl().getUsuario().getCodigo(), 7);
		if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodifica(""))))
			{
			posicionaPapel();
			return true;
			}
		return false;
		}

	@Override
	public boolean cancelaCupomFiscalFechado ()
		{
		return cancelaCupomFiscalAberto();
		}

	@Override
	public boolean avancaPapel ()
		{
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodifica(""), IdentificaDadosEntrega.decodifica(""), 4);
		DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica(""));
		return true;
		}

	@Override
	public String getNumeroSerie ()
		{
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), TrataSaldoEmCaixa.decodifica(""), 7);
		if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodifica(""))))
			return Util.left(buscaRetorno(handle, TrataSaldoEmCaixa.decodifica("")), 20);
		return null;
		}

	// Devolve -1 quando o comando falha
	@Override
	public Integer getNumeroEquipamento ()
		{
		Integer numeroEquipamento = -1;
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), TrataSaldoEmCaixa.decodifica(""), 7);
		if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodifica(""))))
			numeroEquipamento = Integer.valueOf(buscaRetorno(handle, TrataSaldoEmCaixa.decodifica("")));
		return numeroEquipamento;
		}

	@Override
	public int getCOO (int offset) // Offset = 0|1
		{
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), "", 7);
		if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica(""))))
			{
			int coo = Util.string2int(buscaRetorno(handle, IdentificaDadosEntrega.decodifica("")));
			if (offset == 1)
				coo++; // Adiciona um ao COO para obter o próximo COO
			return coo;
			}
		return 0;
		}

	@Override
	public LocalDate getDataMovimento ()
		{
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodifica(""), IdentificaDadosEntrega.decodifica(""), 7);
		if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodifica(""))))
			return DataHoraFactory.string2LocalDate(buscaRetorno(handle, IdentificaDadosEntrega.decodifica("")), "");
		return null;
		}

	@Override
	public LocalDateTime getDataHora ()
		{
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodifica(""), "", 7);
		if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodifica(""))))
			{
			String data = buscaRetorno(handle, TrataSaldoEmCaixa.decodifica(""));
			DLLG2.DLLG2_LimpaParams(handle);
			DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), TrataSaldoEmCaixa.decodifica(""), 7);
			if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodifica(""))))
				{
				String hora = buscaRetorno(handle, TrataSaldoEmCaixa.decodifica(""));
				return DataHoraFactory.string2LocalDateTime(data + hora, "");
				}
			}
		return null;
		}

	@Override
	public BigDecimal getGrandeTotal ()
		{
		BigDecimal grandeTotal = BigDecimal.ZERO;
		DLLG2.DLLG2_LimpaParams(handle);
		DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodifica(""), TrataSaldoEmCaixa.decodifica(""), 7);

		if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodifica(""))))
			{
			String gt = buscaRetorno(handle, TrataSaldoEmCaixa.decodifica(""));
			gt = gt.replace(IdentificaDadosEntrega.decodifica(""), "");
			grandeTotal = Util.string2BigDecimal(gt);
			}

		return grandeTotal;

		}
	}
