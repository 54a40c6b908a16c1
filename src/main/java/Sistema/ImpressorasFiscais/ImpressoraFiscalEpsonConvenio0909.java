/*
 * Drives an Epson fiscal printer through the epson library. Each device operation first opens the
 * serial link with abreSerial, then converts the library's return code with trataRetorno, and
 * yields false, 0 or null when either step fails. A sale sends the item command, then any discount
 * and surcharge commands, then refreshes the inherited coupon totalizers. Closing prints the
 * coupon messages before the close command. getDadosReducaoZ chains several reads through the
 * shared buffer and slices fixed character positions of the replies into a ReducaoZPdv.
 */
package Sistema.ImpressorasFiscais;

import Sistema.Model.DadosCliente;
import Sistema.Model.DetalheItem;
import Sistema.Model.FinalizadorPdv;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.ReducaoZPdv;
import Sistema.Periferico.Teclado.TecladoFactory;
import Sistema.RN.Operacao.MensagemCupomFiscal;
import Sistema.RN.Operacao.OperacaoContexto;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.enuns.pafecf.ConvenioIcmsEcf;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class ImpressoraFiscalEpsonConvenio0909  extends ImpressoraFiscalEpson{

    @Override
    protected void logarNomeImpressora()
    {
    	getPdvControl().getLog().escreve("", TecladoFactory.xorTransform(""));
    }
	
	@Override
	public boolean abreCupomFiscal() {
        DadosCliente dados = getClienteOuConsumidorIdentificado(getPdvControl().getOperacaoContexto());

        // The opening mark is set before the command and cleared afterwards, whether or not the
        // port opened or the command succeeded. Totalizers are reset even when opening fails.
        marcaAberturaCupomFiscal(true); 
        inicializaTotalizadoresCupomFiscal();

        boolean ok = false;
        if (abreSerial()) {
        	String documento = dados.getDocumento();
            int retorno = epson.EPSON_Fiscal_Abrir_Cupom(
            		documento,
            		dados.getNome(),
            		dados.getEndereco(),
            		"",
            		2
            );
            ok = trataRetorno(retorno);
        }
        marcaAberturaCupomFiscal(false); 
        return ok;
    }
	
    @Override
    public boolean fechaCupomFiscal(OperacaoContexto operacaoContexto) {
        boolean ok = false;
        if (abreSerial()) {
        	// The message array must have at least eight entries: seven go through linha and the
        	// eighth is passed inline. Null entries become empty strings; the others are trimmed,
        	// stripped of accents and passed through trataFonte.
        	String mcf[] = new MensagemCupomFiscal().getMensagemCupomFiscal();

            String linha[] = new String[7];
            
            linha[0] = mcf[0] == null ? "" : trataFonte(Util.removerAcentosPdv(mcf[0].trim()));
            linha[1] = mcf[1] == null ? "" : trataFonte(Util.removerAcentosPdv(mcf[1].trim()));
            linha[2] = mcf[2] == null ? "" : trataFonte(Util.removerAcentosPdv(mcf[2].trim()));
            linha[3] = mcf[3] == null ? "" : trataFonte(Util.removerAcentosPdv(mcf[3].trim()));
            linha[4] = mcf[4] == null ? "" : trataFonte(Util.removerAcentosPdv(mcf[4].trim()));
            linha[5] = mcf[5] == null ? "" : trataFonte(Util.removerAcentosPdv(mcf[5].trim()));
            linha[6] = mcf[6] == null ? "" : trataFonte(Util.removerAcentosPdv(mcf[6].trim()));

            int ret = epson.EPSON_Fiscal_Imprimir_Mensagem(linha[0], linha[1], linha[2], linha[3], linha[4], linha[5], linha[6], mcf[7] == null ? "" : trataFonte(Util.removerAcentosPdv(mcf[7].trim())));

            ok = trataRetorno(ret);
            // The coupon is closed only after the message print succeeds; a failed message leaves
            // it open and returns false.
            if (ok) {
                ret = epson.EPSON_Fiscal_Fechar_Cupom(true, false);
                ok = trataRetorno(ret);
            }
        }
        return ok;
    }
	
	@Override
	public boolean abreDia() {
		// Opening the day is done by printing an X reading, and its result is returned unchanged.
		return imprimeLeituraX();
	}
	
        @Override
	public int getStatusImpressoraFiscal() {
        // Stays 0 when the port cannot be opened or the journey data read fails.
        int st = 0;

        if (abreSerial()) {
            int ret = epson.EPSON_Obter_Dados_Jornada(buffer);
            if (trataRetorno(ret)) {
                String dados = getString(67);
                // Checks on the 67-character reply run in this order: zeros at positions 64 and 66
                // come first, then a '1' at 65, then the six characters 52 to 57; anything else
                // yields 1.
                if ((dados.charAt(64) == '0') && (dados.charAt(66) == '0')) {
                    st = 6;
                } else if (dados.charAt(65) == '1') {
                    st = 5;
                } else if (dados.substring(52, 58).equals(FinalizadorPdv.unscrambleText(""))) {
                    st = 4;
                } else {
                    st = 1;
                }
            }
        }
        return st;
    }
	
	@Override
	public ReducaoZPdv getDadosReducaoZ() {
		// Stays null unless all four device reads below succeed. A failed read inside gtAnterior
		// only zeroes the initial grand total.
		ReducaoZPdv reducaoZPdv = null;
        int cnt = 0;
        if (abreSerial()) {
            cnt = epson.EPSON_Obter_Dados_Ultima_RZ(buffer);

            if (trataRetorno(cnt)) {
                // The same buffer is passed to every command, so each reply is copied out with
                // getString before the next call. In this reply, the date-time is characters 0–13,
                // the initial COO 14–19, the final COO 20–25, and the movement date runs from 1159
                // to the end.
                String s = getString(1168);

                getPdvControl().getLog().escreve("", new StringBuilder().insert(0, TecladoFactory.xorTransform("")).append(s).toString());

                LocalDate data = DataHoraFactory.string2LocalDate(s.substring(1159), "");
                LocalDateTime dataHora = DataHoraFactory.string2LocalDateTime(s.substring(0, 14), "");
                int coo = Util.string2int(s.substring(14, 20));
                int cooF = Util.string2int(s.substring(20, 26));

                cnt = epson.EPSON_Obter_Contadores(buffer);
                if (trataRetorno(cnt)) {
                    String si = getString(84);

                    // The reduction counter comes from characters 6–11 of the counters reply. It
                    // selects which journey totals are read next and which earlier totals
                    // gtAnterior reads.
                    int crz = Util.string2int(si.substring(6, 12));

                    getPdvControl().getLog().escreve("", new StringBuilder().insert(0, FinalizadorPdv.unscrambleText("")).append(crz).toString());

                    cnt = epson.EPSON_Obter_Total_JornadaEX("", Integer.toString(crz), buffer);
                    if (trataRetorno(cnt)) {
                        String sb1 = getString(700);

                        getPdvControl().getLog().escreve("", new StringBuilder().insert(0, TecladoFactory.xorTransform("")).append(sb1).toString());

                        // The totals are requested a second time with the same arguments into sb2.
                        // sb1 feeds the CRO, grand totals, gross sales and ICMS fields; sb2 feeds
                        // the ISS fields and the second accumulator list.
                        cnt = epson.EPSON_Obter_Total_JornadaEX("", Integer.toString(crz), buffer);
                        if (trataRetorno(cnt)) {
                            String sb2 = getString(700);

                            getPdvControl().getLog().escreve("", new StringBuilder().insert(0, FinalizadorPdv.unscrambleText("")).append(sb2).toString());

                            int cro = Util.string2int(sb1.substring(10, 16));

                            BigDecimal gt = gtAnterior(crz);
                            // The final grand total is 17 characters wide (278–294); gross sales
                            // takes 14 characters and the other totals 13.
                            BigDecimal gtf = Util.string2BigDecimal(sb1.substring(278, 295), 10, 2);
                            BigDecimal vb = Util.string2BigDecimal(sb1.substring(16, 30), 10, 2);
                            BigDecimal vnf = Util.string2BigDecimal(sb1.substring(251, 264), 10, 2);

                            // total cupons
                            BigDecimal icms1 = Util.string2BigDecimal(sb1.substring(186, 199), 10, 2);	// ICMS sobre acrecimo sobre cupom
                            BigDecimal icms2 = Util.string2BigDecimal(sb1.substring(147, 160), 10, 2);	// ICMS sobre desconto sobre cupom
                            BigDecimal icms3 = Util.string2BigDecimal(sb1.substring(108, 121), 10, 2);	// ICMS sobre cancelamento sobre cupom
                            BigDecimal icms4 = Util.string2BigDecimal(sb1.substring(30, 43), 10, 2);	// ICMS substituicao tributaria
                            BigDecimal icms5 = Util.string2BigDecimal(sb1.substring(43, 56), 10, 2);	// ICMS isento
                            BigDecimal icms6 = Util.string2BigDecimal(sb1.substring(56, 69), 10, 2);	// ICMS nao tributado

                            // total cupons
                            BigDecimal iss1 = Util.string2BigDecimal(sb2.substring(199, 212), 10, 2);
                            BigDecimal iss2 = Util.string2BigDecimal(sb2.substring(160, 173), 10, 2);
                            BigDecimal iss3 = Util.string2BigDecimal(sb2.substring(121, 134), 10, 2);
                            BigDecimal iss4 = Util.string2BigDecimal(sb2.substring(69, 82), 10, 2);
                            BigDecimal iss5 = Util.string2BigDecimal(sb2.substring(82, 95), 10, 2);
                            BigDecimal iss6 = Util.string2BigDecimal(sb2.substring(95, 108), 10, 2);

                            reducaoZPdv = new ReducaoZPdv();

                            reducaoZPdv.setContadorProprietarios(getPdvControl().getEcfProprietario());
                            reducaoZPdv.setCooInicial(coo);
                            reducaoZPdv.setCooFinal(cooF);
                            reducaoZPdv.setCro(cro);
                            reducaoZPdv.setCrz(crz);
                            reducaoZPdv.setDataHora(dataHora);
                            reducaoZPdv.setDataMovimento(data);
                            reducaoZPdv.setGrandeTotalInicial(gt);
                            reducaoZPdv.setGrandeTotalFinal(gtf);
                            reducaoZPdv.setVendaBruta(vb);
                            reducaoZPdv.setValorOperacoesNaoFiscais(vnf);
                            reducaoZPdv.setModelo(getPdvControl().getEcfModelo());
                            reducaoZPdv.setMarca(getPdvControl().getEcfMarca());
                            reducaoZPdv.setNumeroEquipamento(getPdvControl().getEcfNumeroEquipamento());
                            reducaoZPdv.setNumeroSerie(getPdvControl().getEcfNumeroSerie());
                            reducaoZPdv.setVersaoSB(getPdvControl().getEcfVersaoSB());
                            reducaoZPdv.setDataHoraInstalacaoSB(getPdvControl().getEcfDataHoraInstalacaoSB());
                            reducaoZPdv.setLetraMFAdicional(getPdvControl().getEcfLetraMFAdicional());

                            reducaoZPdv.setIndiceICMSIsentos("");
                            reducaoZPdv.setIndiceICMSNaoTributados("");
                            reducaoZPdv.setIndiceICMSSubstituicaoTributaria("");

                            reducaoZPdv.setIndiceISSIsentos("");
							reducaoZPdv.setIndiceISSNaoTributados("");
							reducaoZPdv.setIndiceISSSubstituicaoTributaria(""); 

                            reducaoZPdv.setValorICMSAcrescimo(icms1);
                            reducaoZPdv.setValorICMSCancelado(icms3);
                            reducaoZPdv.setValorICMSDesconto(icms2);
                            reducaoZPdv.setValorICMSIsento(icms5);
                            reducaoZPdv.setValorICMSNaoTributado(icms6);
                            reducaoZPdv.setValorICMSSubTributaria(icms4);

                            reducaoZPdv.setValorISSQNAcrescimo(iss1);
                            reducaoZPdv.setValorISSQNCancelado(iss3);
                            reducaoZPdv.setValorISSQNDesconto(iss2);
                            reducaoZPdv.setValorISSQNIsento(iss5);
                            reducaoZPdv.setValorISSQNNaoTributado(iss6);
                            reducaoZPdv.setValorISSQNSubTributaria(iss4);
                            // The rate table has 18 slots of 17 characters starting at 295: a
                            // 4-character rate followed by its 13-character total. Slot 2 thus
                            // spans rate 329–332 and total 333–345, and the last slot ends at 600,
                            // inside the 700-character reply.
                            for (int i = 0; i < 18; i++) {
                                int x = 295 + (17 * i);
                                int y = 299 + (17 * i);
                                // A slot that fails to slice or parse is logged and skipped, and
                                // the remaining slots are still collected.
                                try {
                                    String sAliq = sb1.substring(x, x + 4);
                                    String aliquota = mapaAliquotas.get(new StringBuilder().insert(0, TecladoFactory.xorTransform("")).append(sAliq).toString());
                                    BigDecimal iAActiv = Util.string2BigDecimal(sAliq, 10, 2);
                                    BigDecimal vActTotal = Util.string2BigDecimal(sb1.substring(y, y + 13), 10, 2);

                                    // Accumulator list 0 gets the sb1 slots; the next loop fills
                                    // list 1 from sb2 using the same layout.
                                    reducaoZPdv.addListAcumuladores(0, iAActiv, vActTotal, aliquota);

                                } catch (RuntimeException e) {
                                    getPdvControl().getLog().escreveErro("", e);
                                }
                            }
                            for (int i = 0; i < 18; i++) {
                                int x = 295 + (17 * i);
                                int y = 299 + (17 * i);
                                try {
                                    String sAliq = sb2.substring(x, x + 4);
                                    String aliquota = mapaAliquotas.get(new StringBuilder().insert(0, FinalizadorPdv.unscrambleText("")).append(sAliq).toString());
                                    BigDecimal iAActiv = Util.string2BigDecimal(sAliq, 10, 2);
                                    BigDecimal vActTotal = Util.string2BigDecimal(sb2.substring(y, y + 13), 10, 2);

                                    reducaoZPdv.addListAcumuladores(1, iAActiv, vActTotal, aliquota);
                                } catch (RuntimeException e) {
                                    getPdvControl().getLog().escreveErro("", e);
                                }
                            }
                        }//fim do if de capturar total do CRO
                    }//fim do if que pede o total jornada
                }//fim do if de contador da jornada
            } //fim do if para ler os dados da util RZ
        }
        return reducaoZPdv;
	}
	
	/**
	 * Returns zero when crz is 1 or lower, or when the read fails. Otherwise it reads the totals
	 * of reduction crz - 1 (crz 5 reads reduction 4) and takes that reduction's final grand total
	 * from the same 278–294 slice.
	 */
	private BigDecimal gtAnterior(int crz) {
        BigDecimal gt = BigDecimal.ZERO;
        int cnt;
        if (crz > 1) {
            cnt = epson.EPSON_Obter_Total_JornadaEX("", Integer.toString(crz - 1), buffer);
            if (trataRetorno(cnt)) {
                String sb = getString(700);

                gt = Util.string2BigDecimal(sb.substring(278, 295), 10, 2);
            }
        }
        return gt;
    }
	
	@Override
	public ConvenioIcmsEcf getConvenioIcms() {
		return ConvenioIcmsEcf.MFD_BLINDADA_09_09;
	}
	
	@Override
	public boolean isAbrirDia() 	   {

        // True whenever the stored date differs from the current date, whether earlier or later.
        if (getValorDate(TecladoFactory.xorTransform("")).compareTo(DataHoraFactory.getData()) != 0) {
            return true;
        }
        
        return false;
	}
	
	@Override
	public boolean capturaTotalizadores() {
		return false;
	}
	
	/**
	 * Codes of 3 or more characters after trataCodigoProduto are sent without padding.
	 */
	private String getCodigo(ProdutoPdv produto) {
        String codigo = produto.getCodigoVendavel(getPdvControl());

        // Pega os primeiros 14 caracteres do código
        codigo = Util.stringLeft(codigo, 14);
        codigo = Util.trataCodigoProduto(codigo);

        // Adiciona zeros à esquerda
        if (codigo.length() < 3) {
            codigo = Util.zeroEsquerda(codigo, 3);
        }

        return codigo;
    }
	
	@Override
	public boolean vendeItem(DetalheItem detalheItem) {
        boolean flg = false;
        if (abreSerial()) {
            ProdutoPdv produto = detalheItem.getProduto();
            Item item = detalheItem.getItem();

            //qtde casas decimais da Unidade
            int decimaisUnidade = produto.getCasasDecimaisUnidade();
            int decimaisPreco = produto.getCasasDecimaisPreco();
            
            String cod = getCodigo(produto);
            // The description is cut to 233 characters before trimming, so the result may be
            // shorter still.
            String descricao = Util.stringLeft(detalheItem.getDescricao(), 233).trim();
            String qty = decimalFormat[decimaisUnidade].format(item.getQuantidade()).replace(FinalizadorPdv.unscrambleText(""), "");
            String un = produto.getUnidade3Chars();
            String pr = decimalFormat[decimaisPreco].format(produto.getPreco()).replace(TecladoFactory.xorTransform(""), "");
            String aliq = getCodigoTotalizadorImposto(produto);
            // Rounding flag sent to the device: 1 for truncating products, 2 otherwise. Unlike the
            // in-memory total, it does not depend on the unit's decimal count.
            int arr = produto.isTruncar() ? 1 : 2;
            int iptt = produto.getIppt().equals(FinalizadorPdv.unscrambleText("")) ? 2 : 1;
            int nroLinha = descricao.length() <= 13 ? 1 : 2; // Se a descricao tiver mais de 13 caracteres ela ocupa duas linhas

            final int i1 = decimaisUnidade;
            final int i2 = decimaisPreco;
            final int i3 = nroLinha;
            // executaComandoVenda runs the item command and returns its trataRetorno result.
            flg = executaComandoVenda(() -> {
                return trataRetorno(
                    epson.EPSON_Fiscal_Vender_Item_AD(cod, 
                    								  Util.removerAcentosPdv(descricao),
                    								  qty, 
                    								  i1, 
                    								  Util.removerAcentosPdv(un), 
                    								  pr, 
                    								  i2, 
                    								  aliq, 
                    								  i3, 
                    								  arr, 
                    								  iptt
                    								  )
                    );
            });
            // Set on every sale attempt, whether or not the item was accepted.
            setPermiteDescontoVariosItens(Boolean.FALSE);
            
            // Discount and surcharge are sent only after the item sale succeeds, and each only
            // when positive. Both are addressed by the item's ECF sequence number, which must be
            // set.
            if (flg) {
            	BigDecimal d  = item.getDescontoItemMaisPromocao();
            	BigDecimal ac = item.getAcrescimoItem();
            	
            	if (d.compareTo(BigDecimal.ZERO) > 0) {
	            	final String d1 = decimalFormat[2].format(d).replace(TecladoFactory.xorTransform(""), "");
	            	final Item i4 = item;
	            	
	                // flg is overwritten by each command, so the returned value is the result of
	                // the last command sent.
	                flg = executaComandoVenda(() -> {
	                    return trataRetorno(
	                        epson.EPSON_Fiscal_Desconto_Acrescimo_ItemEX(Integer.toString(i4.getItemEcf().intValue()), d1, 2, true, false)
	                        );
	                });
            	}
                
	            if (ac.compareTo(BigDecimal.ZERO) > 0) {
	            	final String ac1 = decimalFormat[2].format(ac).replace(FinalizadorPdv.unscrambleText(""), "");
	            	final Item i5 = item;
	            	
	                flg = executaComandoVenda(() -> {
	                    return trataRetorno(
	                        epson.EPSON_Fiscal_Desconto_Acrescimo_ItemEX(Integer.toString(i5.getItemEcf().intValue()), ac1, 2, false, false)
	                        );
	                });
	            }
	            
		        // Totalizers are refreshed whenever the item sale succeeded, regardless of how the
		        // discount or surcharge commands ended.
		        atualizaTotalizadoresCupomFiscal();
            }  
        }
        return flg;
    }
}
