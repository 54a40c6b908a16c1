package Sistema.ImpressorasFiscais;
import Sistema.JNA.DllG2_DataRegis;
import Sistema.Model.ReducaoZPdv;
import Sistema.RN.IdentificaDadosEntrega;
import Sistema.RN.TrataSaldoEmCaixa;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.math.BigDecimal;
import java.time.LocalDateTime;

@SuppressFBWarnings("DM_DEFAULT_ENCODING")
public class ImpressoraFiscalDataregis extends ImpressoraFiscal {

    private DllG2_DataRegis DLLG2;
    private int handle;

    @Override
    public ReducaoZPdv getDadosReducaoZ() {

        ReducaoZPdv pdv = new ReducaoZPdv();
        LocalDateTime dataHoraReducaoZ;

        if ((dataHoraReducaoZ = getDataHoraUltimaReducaoZ()) != null) {

            pdv.setDataHora(dataHoraReducaoZ);
            pdv.setNumeroSerie(getPdvControl().getEcfNumeroSerie());
            pdv.setModelo(getPdvControl().getEcfModelo());
            pdv.setMarca(getPdvControl().getEcfMarca());
            pdv.setVersaoSB(getPdvControl().getEcfVersaoSB());
            pdv.setDataHoraInstalacaoSB(getPdvControl().getEcfDataHoraInstalacaoSB());
            pdv.setLetraMFAdicional(getPdvControl().getEcfLetraMFAdicional());
            pdv.setValorISSQNDesconto(BigDecimal.ZERO);
            pdv.setValorISSQNAcrescimo(BigDecimal.ZERO);

            DLLG2.DLLG2_LimpaParams(handle);
            DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), IdentificaDadosEntrega.decodeXorString(""), 7);

            if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")))) {
                pdv.setContadorProprietarios(Util.string2int(buscaRetorno(handle, IdentificaDadosEntrega.decodeXorString(""))));

                DLLG2.DLLG2_LimpaParams(handle);
                DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), IdentificaDadosEntrega.decodeXorString(""), 7);

                if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")))) {
                    pdv.setValorOperacoesNaoFiscais(Util.string2BigDecimal(buscaRetorno(handle, IdentificaDadosEntrega.decodeXorString("")).replace(TrataSaldoEmCaixa.decodeString(""), "")));

                    DLLG2.DLLG2_LimpaParams(handle);
                    DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), 7);

                    if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
                        pdv.setDataMovimento(DataHoraFactory.string2LocalDate(buscaRetorno(handle, TrataSaldoEmCaixa.decodeString("")), ""));

                        DLLG2.DLLG2_LimpaParams(handle);
                        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), 7);

                        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
                            pdv.setNumeroEquipamento(Util.string2int(buscaRetorno(handle, TrataSaldoEmCaixa.decodeString(""))));

                            DLLG2.DLLG2_LimpaParams(handle);
                            DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), "", 7);

                            if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")))) {
                                pdv.setCrz(Util.string2int(buscaRetorno(handle, IdentificaDadosEntrega.decodeXorString(""))) + 1);

                                DLLG2.DLLG2_LimpaParams(handle);
                                DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), "", 7);

                                if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
                                    pdv.setCro(Util.string2int(buscaRetorno(handle, TrataSaldoEmCaixa.decodeString(""))));

                                    DLLG2.DLLG2_LimpaParams(handle);
                                    DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), 7);

                                    if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
                                        pdv.setCooInicial(Util.string2int(buscaRetorno(handle, TrataSaldoEmCaixa.decodeString(""))));

                                        DLLG2.DLLG2_LimpaParams(handle);
                                        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), "", 7);

                                        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")))) {
                                            pdv.setCooFinal(Util.string2int(buscaRetorno(handle, IdentificaDadosEntrega.decodeXorString(""))) + 1);

                                            DLLG2.DLLG2_LimpaParams(handle);
                                            DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), IdentificaDadosEntrega.decodeXorString(""), 7);

                                            if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")))) {
                                                pdv.setGrandeTotalInicial(Util.string2BigDecimal(buscaRetorno(handle, IdentificaDadosEntrega.decodeXorString("")).replace(TrataSaldoEmCaixa.decodeString(""), "")));

                                                DLLG2.DLLG2_LimpaParams(handle);
                                                DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), 7);

                                                if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
                                                    pdv.setGrandeTotalFinal(Util.string2BigDecimal(buscaRetorno(handle, TrataSaldoEmCaixa.decodeString("")).replace(IdentificaDadosEntrega.decodeXorString(""), "")));

                                                    DLLG2.DLLG2_LimpaParams(handle);
                                                    DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), IdentificaDadosEntrega.decodeXorString(""), 7);

                                                    if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")))) {
                                                        pdv.setValorICMSCancelado(Util.string2BigDecimal(buscaRetorno(handle, IdentificaDadosEntrega.decodeXorString("")).replace(TrataSaldoEmCaixa.decodeString(""), "")));

                                                        DLLG2.DLLG2_LimpaParams(handle);
                                                        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), 7);

                                                        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
                                                            pdv.setValorISSQNCancelado(Util.string2BigDecimal(buscaRetorno(handle, TrataSaldoEmCaixa.decodeString("")).replace(IdentificaDadosEntrega.decodeXorString(""), "")));

                                                            DLLG2.DLLG2_LimpaParams(handle);
                                                            DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), IdentificaDadosEntrega.decodeXorString(""), 7);

                                                            if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")))) {
                                                                pdv.setValorICMSDesconto(Util.string2BigDecimal(buscaRetorno(handle, IdentificaDadosEntrega.decodeXorString("")).replace(TrataSaldoEmCaixa.decodeString(""), "")));

                                                                DLLG2.DLLG2_LimpaParams(handle);
                                                                DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), 7);

                                                                if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
                                                                    pdv.setValorICMSAcrescimo(Util.string2BigDecimal(buscaRetorno(handle, TrataSaldoEmCaixa.decodeString("")).replace(IdentificaDadosEntrega.decodeXorString(""), "")));

                                                                    DLLG2.DLLG2_LimpaParams(handle);
                                                                    DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), IdentificaDadosEntrega.decodeXorString(""), 7);

                                                                    if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")))) {
                                                                        BigDecimal vendaBruta;
                                                                        if ((vendaBruta = Util.string2BigDecimal(buscaRetorno(handle, IdentificaDadosEntrega.decodeXorString("")).replace(TrataSaldoEmCaixa.decodeString(""), ""))).compareTo(BigDecimal.ZERO) == 0) {
                                                                            pdv.setDataMovimento(DataHoraFactory.getData());
                                                                        }
                                                                        pdv.setVendaBruta(vendaBruta);

                                                                        DLLG2.DLLG2_LimpaParams(handle);
                                                                        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), 7);

                                                                        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
                                                                            pdv.setValorICMSIsento(Util.string2BigDecimal(buscaRetorno(handle, TrataSaldoEmCaixa.decodeString("")).replace(IdentificaDadosEntrega.decodeXorString(""), "")));
                                                                            pdv.setIndiceICMSIsentos("");

                                                                            DLLG2.DLLG2_LimpaParams(handle);
                                                                            DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), IdentificaDadosEntrega.decodeXorString(""), 7);

                                                                            if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")))) {
                                                                                pdv.setValorICMSNaoTributado(Util.string2BigDecimal(buscaRetorno(handle, IdentificaDadosEntrega.decodeXorString("")).replace(TrataSaldoEmCaixa.decodeString(""), "")));
                                                                                pdv.setIndiceICMSNaoTributados("");

                                                                                DLLG2.DLLG2_LimpaParams(handle);
                                                                                DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), 7);

                                                                                if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
                                                                                    pdv.setValorICMSSubTributaria(Util.string2BigDecimal(buscaRetorno(handle, TrataSaldoEmCaixa.decodeString("")).replace(IdentificaDadosEntrega.decodeXorString(""), "")));
                                                                                    pdv.setIndiceICMSSubstituicaoTributaria("");

                                                                                    DLLG2.DLLG2_LimpaParams(handle);
                                                                                    DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), IdentificaDadosEntrega.decodeXorString(""), 7);

                                                                                    if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")))) {
                                                                                        pdv.setValorISSQNIsento(Util.string2BigDecimal(buscaRetorno(handle, IdentificaDadosEntrega.decodeXorString("")).replace(TrataSaldoEmCaixa.decodeString(""), "")));
                                                                                        pdv.setIndiceISSIsentos("");

                                                                                        DLLG2.DLLG2_LimpaParams(handle);
                                                                                        DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""), 7);

                                                                                        if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, IdentificaDadosEntrega.decodeXorString("")))) {
                                                                                            pdv.setValorISSQNNaoTributado(Util.string2BigDecimal(buscaRetorno(handle, TrataSaldoEmCaixa.decodeString("")).replace(IdentificaDadosEntrega.decodeXorString(""), "")));
                                                                                            pdv.setIndiceISSNaoTributados("");

                                                                                            DLLG2.DLLG2_LimpaParams(handle);
                                                                                            DLLG2.DLLG2_AdicionaParam(handle, TrataSaldoEmCaixa.decodeString(""), IdentificaDadosEntrega.decodeXorString(""), 7);

                                                                                            if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")))) {
                                                                                                pdv.setValorISSQNSubTributaria(Util.string2BigDecimal(buscaRetorno(handle, IdentificaDadosEntrega.decodeXorString("")).replace(TrataSaldoEmCaixa.decodeString(""), "")));
                                                                                                pdv.setIndiceISSSubstituicaoTributaria("");

                                                                                                for (int i = 0; i <= 15; i++) {

                                                                                                    DLLG2.DLLG2_LimpaParams(handle);
                                                                                                    DLLG2.DLLG2_AdicionaParam(handle, IdentificaDadosEntrega.decodeXorString(""), new StringBuilder().insert(0, TrataSaldoEmCaixa.decodeString("")).append(i).append(IdentificaDadosEntrega.decodeXorString("")).toString(), 7);

                                                                                                    if (trataRetorno(DLLG2.DLLG2_ExecutaComando(handle, TrataSaldoEmCaixa.decodeString("")))) {
                                                                                                        String textoValor;
                                                                                                        textoValor = buscaRetorno(handle, IdentificaDadosEntrega.decodeXorString("")).replace(TrataSaldoEmCaixa.decodeString(""), "").replace(IdentificaDadosEntrega.decodeXorString(""), "");
                                                                                                        String textoSemSufixo;
                                                                                                        BigDecimal valorAcumulado;
                                                                                                        if ((valorAcumulado = Util.string2BigDecimal(textoSemSufixo = textoValor.substring(0, textoValor.length() - 2)).movePointLeft(2)).compareTo(BigDecimal.ZERO) > 0) {
                                                                                                            String valorCript;
                                                                                                            valorCript = mapaAliquotas.get(Integer.toString(i));
                                                                                                            String valorDescript = valorCript.replace("", "").replace("", "");
                                                                                                            String descrAliquota = mapaAliquotas.get(valorCript);
                                                                                                            // only the two recognised kinds of rate are accumulated
                                                                                                            if (mapaAliquotas.get(Integer.toString(i)).startsWith("") || mapaAliquotas.get(Integer.toString(i)).startsWith("")) {
                                                                                                                pdv.addListAcumuladores(mapaAliquotas.get(Integer.toString(i)).startsWith("") ? 0 : 1, Util.string2BigDecimal(valorDescript).movePointLeft(2), valorAcumulado, descrAliquota);
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }

                                                                                            }

                                                                                        }
                                                                                    }

                                                                                }

                                                                            }
                                                                        }

                                                                    }
                                                                }

                                                            }

                                                        }
                                                    }
                                                }

                                            }

                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
        return pdv;
    }

}
