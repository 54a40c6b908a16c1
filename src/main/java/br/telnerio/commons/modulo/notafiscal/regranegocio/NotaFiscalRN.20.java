package br.telnerio.commons.modulo.notafiscal.regranegocio;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class NotaFiscalRN extends NotaFiscalCommonRN {
    
    public String buscarNotasExpedicaoVinculadas(Long idNotaFiscal) {
        List<MapResultSet> notas = getDao().buscarNotasExpedicaoVinculadas(idNotaFiscal);
        StringBuilder sb = null;
        if (!notas.isEmpty()) {
            sb = new StringBuilder(XorStringDecoderB.decryptWithFixedKey( ""));
            for (MapResultSet nota : notas) {
                escreveDadosNotaExpedicao(sb,
                        (String) nota.get(XorStringDecoderB.decryptWithFixedKey( "")),
                        (String) nota.get(XorStringDecoderB.decryptWithFixedKey( "")),
                        (String) nota.get(XorStringDecoderB.decryptWithFixedKey( "")));
                if (!Util.longNullOuZero((Long)nota.get(XorStringDecoderB.decryptWithFixedKey( "")))) {
                    escreveDadosNotaExpedicao(sb,
                        (String) nota.get(XorStringDecoderB.decryptWithFixedKey( "")),
                        (String) nota.get(XorStringDecoderB.decryptWithFixedKey( "")),
                        (String) nota.get(XorStringDecoderB.decryptWithFixedKey( "")));
                }
            }
            sb.append(XorStringDecoderB.decryptWithFixedKey( ""));
        }
        String result = sb != null ? sb.toString() : null;
        if ((UnicoSistema.isWeb()) && (result != null)) {
            result = result.replaceAll("\n", XorStringDecoderB.decryptWithFixedKey( ""));
        }
        return result;
    }
    
    private void escreveDadosNotaExpedicao(StringBuilder sb, String numeroNota,
            String serieNota, String tipoNota) {
        sb.append(XorStringDecoderB.decryptWithFixedKey( "")).append(numeroNota)
                    .append(XorStringDecoderB.decryptWithFixedKey( "")).append(serieNota)
                    .append(XorStringDecoderB.decryptWithFixedKey( ""))
                    .append((tipoNota.equals(TipoNotaFiscal.ENTRADA.getId()) ? ""
                            : XorStringDecoderB.decryptWithFixedKey( "")));
    }
    
    
	private void incrementaNumeroNotaFiscal(Sessao sessao, NotaFiscal nota) {
		if (nota.isEmissaoPropria() && !Util.longNullOuZero(nota.getIdSerie())) {
			SerieRN.getInstance().incrementaSequencialNotaFiscal(sessao, nota.getIdSerie(), nota.getNumeroNotaFiscal());
		}
	}
    
    public String buscarNumerosNotaFiscalPorListaId(List<Long> listaIdFiscal) {
        return getDao().buscarNumerosNotaFiscalPorListaId(listaIdFiscal);
    }

    public String buscarNumerosNotaFiscalPorIdsItens(List<Long> listaIdItemNotaFiscal) {
        if (!Util.listNullOrEmpty(listaIdItemNotaFiscal)) {
            return getDao().buscarNumerosNotaFiscalPorIdsItens(listaIdItemNotaFiscal);
        }
        return null;
    }

    public List<NotaFiscal> buscarNfePorEmissao(LocalDate inicio, LocalDate fim, Filial filial, Entidade entidadeFaturamento) {
        return getDao().buscarNfePorEmissao(inicio, fim, filial, entidadeFaturamento);
    }

    public List<NotaFiscal> buscarNfsePorEmissao(LocalDate inicio, LocalDate fim, Filial filial, Entidade entidadeFaturamento) {
        return getDao().buscarNfsePorEmissao(inicio, fim, filial, entidadeFaturamento);
    }

    public boolean isNotaEmitida(Long idNota) {
        return TipoEmissaoNotaFiscal.PROPRIA.equals(getTipoEmissasoNotaFiscal(idNota));
    }

    public boolean isNfeAutorizada(Long idNota) {
        return StatusNotaFiscal.NFE_AUTORIZADA.equals(getStatusNotaFiscal(idNota));
    }

    public boolean isNfeContingencia(Long idNota) {
        return StatusNotaFiscal.NFE_EMITIDA_CONTINGENCIA.equals(getStatusNotaFiscal(idNota));
    }

    public boolean isNfseAutorizada(Long idNota) {
        return StatusNotaFiscal.NFSE_AUTORIZADA.equals(getStatusNotaFiscal(idNota));
    }

    public boolean isNfse(Long idNota) {
        return isNfse(buscarPorId(idNota));
    }

    public boolean isNfse(NotaFiscal nota) {
        if (nota != null) {
            return isNfse(nota.getIdSerie(), nota.getSerie());
        }
        return false;
    }

    public boolean isNfse(Long idSerie, String codigoSerie) {
        if (!Util.longNullOuZero(idSerie)) {
            Serie serie = SerieRN.getInstance().buscarPorId(idSerie);
            if (serie != null) {
                return serie.isNotaFiscalServico();
            }
        } else {
            Serie serie = SerieRN.getInstance().buscarPorCodigo(codigoSerie);
            if (serie != null) {
                return serie.isNotaFiscalServico();
            }
        }
        return false;
    }

    public void validarSePermiteSalvarXmlEmDisco(NotaFiscal nota) throws UnicoMensagemUsuarioException {
        boolean podeSalvarXmlEmDisco = 
           (isNfe(nota)  || (isNfse(nota) && (nota.getArquivoXmlAutorizada() != null))) &&
           TipoEmissaoNotaFiscal.PROPRIA.equals(nota.getTipoEmissao());

        if (!podeSalvarXmlEmDisco) {
            podeSalvarXmlEmDisco = nota.isNotaEntrada() && (nota.getArquivoXmlNotaOriginal() != null);
        }

        if (!podeSalvarXmlEmDisco) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey( ""),
                                                    (new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey( "")).append(nota.getNumeroNotaFiscal()).append(XorStringDecoderB.decryptWithFixedKey( ""))).toString());
        }
    }

    public boolean isNfe(Long idNota) {
        return isNfe(buscarPorId(idNota));
    }

    public boolean isNfe(NotaFiscal nota) {
        if (nota != null) {
            return nota.getSerie().equalsIgnoreCase("");
        }
        return false;
    }

    public void validarTransmissaoNFe(List<Long> listaIdNota) throws UnicoMensagemUsuarioException {
        for (Long idNota : listaIdNota) {
            NotaFiscal nota = buscarPorId(idNota);
            if (nota != null && (!isNfe(nota) || isNfse(nota)
                    || !nota.getStatus().isPermiteTransmitir())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey( ""),
                        (new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey( "")).append(nota.getNumeroNotaFiscal()).append(XorStringDecoderB.decryptWithFixedKey( ""))).toString());
            }
        }
    }

    public void validarTransmissaoNFse(List<Long> listaIdNota, boolean retransmissao) throws UnicoMensagemUsuarioException {
        for (Long idNota : listaIdNota) {
            NotaFiscal nota = buscarPorId(idNota);
            if (nota != null) {
                boolean permiteTrasmissao = retransmissao ? nota.getStatus().isPermiteRetransmitirNfse() :
                                                            nota.getStatus().isPermiteTransmitir();
                if (!isNfse(nota) || isNfe(nota) || !permiteTrasmissao) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey( ""),
                        (new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey( "")).append(nota.getNumeroNotaFiscal()).append(XorStringDecoderB.decryptWithFixedKey( ""))).toString());
                }
            }
        }
    }

    private boolean isNfeTransferencia(String codigoSerie, boolean isTransferencia, boolean isNotaSaida) {
        return (codigoSerie.equalsIgnoreCase("") && isTransferencia && isNotaSaida);
    }

    public boolean isPermiteGeracaoNFe(Long idNota) {
        NotaFiscal nota = buscarPorId(idNota);
        if (nota != null) {
            if (nota.isTransferencia()) {
                return isNfeTransferencia(nota.getSerie(), nota.isTransferencia(), nota.isNotaSaida());
            } else {
                StatusNotaFiscal status = getStatusNotaFiscal(idNota);
                if (status != null) {
                    boolean permiteGeracaoNFe =  (status.isPermiteTransmitir()) &&
                                                 (nota.isEmissaoPropria());
                    if (permiteGeracaoNFe) {
                        boolean isNfse = isNfse(nota) || nota.getSerie().equals("");
                        return isNfse;
                    }
                }
            }
        }
        return false;
    }

    public boolean isPermiteGeracaoNFeWeb(Long idNota) {
        Map<String, Object> map = getDao().isPermiteGeracaoNFeWeb(idNota);
        if (map != null) {
            Long idSerie = (Long) map.get(XorStringDecoderB.decryptWithFixedKey( ""));
            String codigoSerie = (String) map.get(XorStringDecoderB.decryptWithFixedKey( ""));
            boolean isTransferencia = (Boolean) map.get(XorStringDecoderB.decryptWithFixedKey( ""));
            if (isTransferencia) {
                return isNfeTransferencia(codigoSerie, (Boolean) map.get(XorStringDecoderB.decryptWithFixedKey( "")),
                                                       (Boolean) map.get(XorStringDecoderB.decryptWithFixedKey( "")));
            } else {
                StatusNotaFiscal status = (StatusNotaFiscal) map.get(XorStringDecoderB.decryptWithFixedKey( ""));
                if (status != null) {
                    boolean permiteTransmitir = status.isPermiteTransmitir();
                    boolean emissaoPropria = (Boolean) map.get(XorStringDecoderB.decryptWithFixedKey( ""));
                    boolean permiteGeracaoNFe = permiteTransmitir && emissaoPropria;
                    if (permiteGeracaoNFe) {
                        boolean isNfse = isNfse(idSerie, codigoSerie) || codigoSerie.equals("");
                        return isNfse;
                    }
                }
            }
        }
        return false;
    }

    public boolean isNotaCancelada(Long idNota) {
        return StatusNotaFiscal.CANCELADA.equals(getStatusNotaFiscal(idNota));
    }

    public List<MapResultSet> buscarNotasFiscaisDIA(int mes, int ano, Filial filial) {
        return getDao().buscarNotasFiscaisDIA(mes, ano, filial);
    }

    public List<NotaFiscal> buscaNotasFiscaisNaoTransmitidas(Filial filial) {
        List<NotaFiscal> listaNotas = null;
        LocalDate corteNotas = PropriedadeRN.getInstance().getPropriedadeDate(filial, 321);
        if ((corteNotas != null) && (corteNotas.compareTo(DataHoraFactory.getData()) < 0)) {
            listaNotas = buscaNFeNaoTransmitidaRejeitadaPorEmissaoStatus(corteNotas, filial);
        }
        return listaNotas;
    }

    public List<NotaFiscal> buscaNFeNaoTransmitidaRejeitadaPorEmissaoStatus(LocalDate corteNotas, Filial filial) {
        return getDao().buscaNFeNaoTransmitidaRejeitadaPorEmissaoStatus(corteNotas, filial);
    }

    public Map<String, Object> buscarDadosNotaFiscalMovimentoEstoque(Long idNotaFiscal) {
        return getDao().buscarDadosNotaFiscalMovimentoEstoque(idNotaFiscal);
    }
    
    public int getNumeroOcorrenciasNumeroConhecimentoPorFornecedor(Long idFornecedor, String numeroConhecimento, 
                                                               String numSerie, String numModelo, Long idFilial) {
        return getDao().getNumeroOcorrenciasNumeroConhecimentoPorFornecedor(idFornecedor, numeroConhecimento, numSerie, 
        	                                                                numModelo, idFilial);
	}


}
