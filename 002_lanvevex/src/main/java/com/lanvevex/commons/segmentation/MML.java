package com.lanvevex.commons.segmentation;

import Jama.Matrix;
import Jama.QRDecomposition;

public class MML 
{
	private static final double PRIOR_INIT = -Math.log(.5);
    private static final double _5PRIOR_INIT = -5 * Math.log(.5);
	
	public static Energies computeLine(Double[] arr,double hypCost,double datCost)
	{
		Energies eResults = new Energies();
		// correspond ujha Bayes 2*log(1/probPrior)
		int nT = arr.length; 
		double priorInit =  PRIOR_INIT;
		if(nT>1)
		{
			double [][] X = new double[nT][2];
			double [][] Y = new double[nT][1];
			for(int i=0;i<nT;i++)
			{
				X[i][0] = 1; 
				X[i][1] = i+1;
				Y[i][0] = arr[i];
			}
			Matrix A = new Matrix(X); Matrix b = new Matrix(Y);
			// use QR decomp rather than LU since it is more numerical stable.
			QRDecomposition qrDecomp = new QRDecomposition(A);
			Matrix q = qrDecomp.getQ();
			Matrix Rmat = qrDecomp.getR();
			Matrix Rinv = Rmat.inverse();
			Matrix coeff = Rinv.times(q.transpose().times(b));
			// need to solve R*coefs = Q'*b;  Use QR because of numerical stability.

			double resSum = 0;
			double resSqrSum = 0;
			double[] residuals = new double[nT];
			// Compute residuals and prob
			for(int i=0;i<nT;i++)
			{
				residuals[i] = arr[i] - coeff.get(0,0) - coeff.get(1,0)*(i+1);
				resSum += residuals[i];
				resSqrSum += residuals[i]*residuals[i];
			}

			// Compute residual error
			double resMean = resSum/nT;
			double resVar = resSqrSum/nT - resMean*resMean;
			double resStd = Math.sqrt(resVar);

			if(resStd<=1e-10)
			{
				// perfect fit since the residuals are zero
				eResults.eHyp = priorInit;
				eResults.eDat = 0;
			}
			else
			{
				double delta = 0.001; // this is valid because we assume data in [0 1]
                eResults.eHyp =	priorInit + 1.5*Math.log(nT-1) - 2*Math.log(resStd); //Occam factor 
                eResults.eDat = nT*Math.log(SQRT_2PI*resStd) + 0.5*resSqrSum/resVar - nT*Math.log(delta); 
			}
		}
		else
		{
            eResults.eHyp = arr[0]*100000;
            eResults.eDat = 0;
		}
		eResults.eTotal = hypCost*eResults.eHyp + datCost*eResults.eDat;
		
		return eResults;
	}
	
	public static Energies compute(Double[] arr,double hypCost,double datCost)
	{
		Energies eResults = new Energies();
		// correspond ujha Bayes 2*log(1/probPrior)
		// prior initialement =  0.5; le neg = 0.69;
		int nT = arr.length; 
		double priorInit =  PRIOR_INIT;
		if(nT>1)
		{
			double resSum = 0;
			double resSqrSum = 0;
			double[] residuals = new double[nT];
			// Compute residuals and prob
			for(int i=0;i<nT;i++)
			{
				residuals[i] = arr[i];
				resSum += residuals[i];
				resSqrSum += residuals[i]*residuals[i];
			}

			// Compute residual error
			double resMean = resSum/nT;
			double resVar = resSqrSum/nT - resMean*resMean;
			double resStd = Math.sqrt(resVar);

			if(resStd<=1e-10)
			{
				// perfect fit since the residuals are zero
				eResults.eHyp = priorInit;
				eResults.eDat = 0;
			}
			else
			{
                eResults.eHyp =	priorInit + Math.log(nT-1) - Math.log(resStd); //Occam factor 
                eResults.eDat = nT*Math.log(SQRT_2PI*resStd) + 0.5*resSqrSum; 
			}
		}
		else
		{
            eResults.eHyp = 5*priorInit;
            eResults.eDat = 0;
		}
		eResults.eTotal = hypCost*eResults.eHyp + datCost*eResults.eDat;
		
		return eResults;
	}

	public static double computeFast(Double[] arr)
	{
		int nT = 0;
		double priorInit = PRIOR_INIT;
		
		if(arr.length>1)
		{
			double resSum = 0.0f;
			double resSqrSum = 0.0f;
			double residual;
			for(int i=0;i<arr.length;i++) // compute mean and residuals part 1
			{
				// a null entry marks the end of the valid data
				if (arr[i] == null) {
					break;
				}
				residual = arr[i].doubleValue();
				resSum+=residual;
				resSqrSum+=residual*residual;
				nT++; // num valid
			}
			
			double resMean = resSum/(double)nT;
			double resVar = resSqrSum/(double)nT - resMean*resMean;
			double resStdv = Math.sqrt(resVar);
			
			if(resStdv<=1e-10)
			{
				// perfect fit since the residuals are zero
				return priorInit;
			}
			else
			{
				return priorInit + Math.log(nT-1) - Math.log(resStdv) + nT*Math.log(SQRT_2PI*resStdv) + 0.5*resSqrSum;
			}
		}
		else
		{
		    return _5PRIOR_INIT;
		}
	}
	
	static final double SQRT_2PI = Math.sqrt(2*Math.PI);
}
